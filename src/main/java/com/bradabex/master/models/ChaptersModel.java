/*
 * Holds a chapter's id and two names, name and name_hi, all set once by the constructor and only
 * read afterwards.
 */
package com.bradabex.master.models;

public class ChaptersModel {
    String id,name,name_hi;

    public ChaptersModel(String id, String name, String name_hi) {
        this.id = id;
        this.name = name;
        this.name_hi = name_hi;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_hi() {
        return name_hi;
    }
}
