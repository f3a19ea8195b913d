/*
 * Holds a test series' id, name and application id, with an optional category id, app icon and
 * category name. All values are fixed at construction and read through getters.
 */
package com.bradabex.master.models;

public class TestSeriesModel {
    String id;
    String cat_id;
    String name;
    String application_id;
    String app_icon;
    String cat_name;


    /**
     * Leaves cat_id, app_icon and cat_name null, so their getters return null for series built
     * this way.
     */
    public TestSeriesModel(String id, String name, String application_id) {
        this.id = id;
        this.name = name;
        this.application_id = application_id;
    }

    public TestSeriesModel(String id, String name, String application_id, String cat_id,String app_icon,String cat_name) {
        this.id = id;
        this.name = name;
        this.application_id = application_id;
        this.cat_id=cat_id;
        this.app_icon=app_icon;
        this.cat_name=cat_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
