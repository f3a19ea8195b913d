/*
 * Carries a book's numeric id, string key, title, image URL, page count and raw bytes. It can be
 * built empty and filled by setters, or built whole by either constructor. Several fields are
 * package-private, so classes in this package can read or write them without the accessors.
 */
package com.bradabex.master.userlibrary.model;

public class BookListModel {

    int id;
    private String bookId;
    private String bookTitle;
    String urlImage;
    String totalPages;

    public BookListModel() {
    }

    public BookListModel(int id, String bookId, String bookTitle, String urlImage, byte[] byteArray, String totalPages) {
        this.bookId = bookId;
        this.bookTitle = bookTitle;
        this.urlImage = urlImage;
        this.byteArray = byteArray;
        this.id = id;
        this.totalPages = totalPages;
    }

    /**
     * Leaves id at its default of 0, so a caller that needs the numeric id must set it afterwards.
     */
    public BookListModel(String bookId, String bookTitle, String urlImage, byte[] byteArray, String totalPages) {
        this.bookId = bookId;
        this.bookTitle = bookTitle;
        this.byteArray = byteArray;
        this.urlImage = urlImage;
        this.totalPages = totalPages;
    }

    /**
     * The array reference is stored and returned as is, so a change made through getByteArray or
     * through the caller's original array shows up in this object.
     */
    byte[] byteArray;

    public String getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public int getId() {
        return id;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
