/*
 * Holds a sub-chapter's id, title and title_hi, all set once in the constructor and read back
 * unchanged through getters, with no setters.
 */
package com.bradabex.master.models;

public class SubChapterModel {
    String id;
    String title;
    String title_hi;

    public SubChapterModel(String id, String title, String title_hi) {
        this.id = id;
        this.title = title;
        this.title_hi = title_hi;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_hi() {
        return title_hi;
    }
}
