/*
 * Holds a sub-category's id and name; the test series fragment builds one for each item of the
 * sub-category response and filters the series by the name.
 */
package com.bradabex.master.models;

public class MasterSubCategoryModel {

    String subcategoryid,subcategory;

    public MasterSubCategoryModel(String subcategoryid, String subcategory) {
        this.subcategoryid = subcategoryid;
        this.subcategory = subcategory;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getSubcategoryid() {
        return subcategoryid;
    }
}
