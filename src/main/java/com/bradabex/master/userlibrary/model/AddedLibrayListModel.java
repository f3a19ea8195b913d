/*
 * Holds one library entry as seven strings that are set once by the constructor and read back
 * through getters; with no setters, an instance cannot be changed after it is built.
 */
package com.bradabex.master.userlibrary.model;

public class AddedLibrayListModel {

    private String application_id;
    private String type;
    private String book_id;
    private String book_name;
    private String cover_img;
    private String pdf_file;
    private String id;

    /**
     * Arguments take id first, then application id, type, book id, name, cover image and pdf file.
     * This differs from the field order, and since all are strings, a swapped argument still
     * compiles.
     */
    public AddedLibrayListModel(String id ,String application_id, String type, String book_id,  String book_name, String cover_img, String pdf_file ) {
        this.id = id;
        this.application_id = application_id;
        this.type = type;
        this.book_id = book_id;
        this.book_name = book_name;
        this.cover_img = cover_img;
        this.pdf_file = pdf_file;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getId() {
        return id;
    }

    public String getPdf_file() {
        return pdf_file;
    }

    public String getType() {
        return type;
    }
}
