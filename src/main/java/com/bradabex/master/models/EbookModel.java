/*
 * Holds an e-book's listing and rental details as strings. There are two constructors: the short
 * one sets only the basic listing fields, and the long one also sets the PDF link, key, three rent
 * prices and review figures. Only getters exist, so any field the chosen constructor does not set
 * stays null for the life of the object.
 */
package com.bradabex.master.models;

public class EbookModel {
    String id,name, image,description,application_id;
    String pdfUrl;
    String bookKey;
    String rentThreeMonth;
    String rentSiXMonth;
    String rentTweleMonth;
    String categoryid,subcategoryid;
    String subcategoryname, view_count, likes, reviews,rating;

    /**
     * Fills id, name, image, description, application_id and categoryid; after this constructor,
     * pdfUrl, bookKey, the rents, subcategoryname and the counts all return null.
     */
    public EbookModel(String id, String name, String image, String description,String application_id, String categoryid) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.application_id = application_id;
        this.description = description;
        this.categoryid = categoryid;
    }

    /**
     * Takes sixteen strings in the order listed, from id through rating; because every parameter
     * is a String, a swapped argument still compiles, so callers must follow this order exactly.
     */
    public EbookModel(String id, String name, String image, String description, String application_id, String pdfUrl, String bookKey, String rentThreeMonth, String rentSiXMonth
            , String rentTweleMonth, String categoryid, String subcategoryname, String view_count, String likes, String reviews, String rating) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.application_id = application_id;
        this.description = description;
        this.pdfUrl = pdfUrl;
        this.bookKey = bookKey;
        this.rentThreeMonth = rentThreeMonth;
        this.rentSiXMonth = rentSiXMonth;
        this.rentTweleMonth = rentTweleMonth;
        this.categoryid = categoryid;
        this.subcategoryname = subcategoryname;
        this.view_count = view_count;
        this.likes = likes;
        this.reviews = reviews;
        this.rating = rating;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getBookKey() {
        return bookKey;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLikes() {
        return likes;
    }

    public String getName() {
        return name;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getRating() {
        return rating;
    }

    public String getRentSiXMonth() {
        return rentSiXMonth;
    }

    public String getRentThreeMonth() {
        return rentThreeMonth;
    }

    public String getRentTweleMonth() {
        return rentTweleMonth;
    }

    public String getReviews() {
        return reviews;
    }

    public String getSubcategoryid() {
        return subcategoryid;
    }

    public String getSubcategoryname() {
        return subcategoryname;
    }

    public String getView_count() {
        return view_count;
    }


}
