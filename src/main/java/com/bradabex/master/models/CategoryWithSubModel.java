/*
 * Holds a category's id, name and has_subcat value as strings, with getters and setters for each.
 */
package com.bradabex.master.models;

public class CategoryWithSubModel {
    private String id;
    private String name;
    private String has_subcat;

    /**
     * The empty constructor leaves all three fields null until the setters fill them.
     */
    public CategoryWithSubModel() {
    }

    public CategoryWithSubModel(String id, String name, String has_subcat) {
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

    public void setHas_subcat(String has_subcat) {
        this.has_subcat = has_subcat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
