/*
 * Holds an exam entry's name, category id and subcategory id, plus an optional showFragment
 * string. All are set in a constructor and read back unchanged.
 */
package com.bradabex.master.models;

public class UpComingExamModel {
    String id;
    String name;
    String cat_id;
    String subcat_id;

    String showFragment;

    /**
     * Leaves showFragment null, so code that branches on getShowFragment sees null for entries
     * built with this constructor.
     */
    public UpComingExamModel(String name, String cat_id, String subcat_id) {
        this.name = name;
        this.cat_id = cat_id;
        this.subcat_id = subcat_id;
    }

    public UpComingExamModel(String name, String cat_id, String subcat_id, String showFragment) {
        this.name = name;
        this.cat_id = cat_id;
        this.subcat_id = subcat_id;
        this.showFragment = showFragment;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowFragment() {
        return showFragment;
    }

    public String getSubcat_id() {
        return subcat_id;
    }
}
