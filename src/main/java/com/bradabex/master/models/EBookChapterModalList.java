/*
 * Holds one e-book chapter: its id, title, start_page, end_page and demo_pages, with getters only.
 */
package com.bradabex.master.models;

public class EBookChapterModalList {

    /**
     * Page values are strings, so nothing here checks that start_page comes before end_page.
     */
    String id,title,start_page,end_page,demo_pages;

    /**
     * The empty constructor leaves every field null, and the class has no setters to fill them
     * later.
     */
    public EBookChapterModalList() {

    }

    public EBookChapterModalList(String id, String title, String start_page, String end_page, String demo_pages) {
        this.id = id;
        this.title = title;
        this.start_page = start_page;
        this.end_page = end_page;
        this.demo_pages = demo_pages;
    }

    public String getDemo_pages() {
        return demo_pages;
    }

    public String getEnd_page() {
        return end_page;
    }

    public String getId() {
        return id;
    }

    public String getStart_page() {
        return start_page;
    }

    public String getTitle() {
        return title;
    }
}
