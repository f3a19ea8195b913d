/*
 * Holds a category's id, name and has_subcat value, set once in the constructor; unlike
 * CategoryWithSubModel, it has no setters and no empty constructor.
 */
package com.bradabex.master.models;

public class MasterCategoryModel {
    String id,name,has_subcat;

    public MasterCategoryModel(String id, String name,String has_subcat) {
        this.id = id;
        this.name = name;
        this.has_subcat = has_subcat;
    }

    public String getHas_subcat() {
        return has_subcat;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
