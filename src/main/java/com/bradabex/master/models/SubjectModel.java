/*
 * Holds a subject's sub_id, sub_name and sub_name_hi, set once by the constructor in that order
 * and exposed through getters only, with no setters.
 */
package com.bradabex.master.models;

public class SubjectModel {
    String sub_id;
    String sub_name;
    String sub_name_hi;

    public SubjectModel(String sub_id, String sub_name, String sub_name_hi) {
        this.sub_id = sub_id;
        this.sub_name = sub_name;
        this.sub_name_hi = sub_name_hi;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getSub_name_hi() {
        return sub_name_hi;
    }
}
