/*
 * Holds one review with its id, text, rating, created and modified values, and the reviewer's name
 * and email. All are Strings fixed at construction, with read-only access.
 */
package com.bradabex.master.models;

public class SeeReviewModel {
    private String id;
    private String modified;
    private String created;
    private String review;
    private String user_name;
    private String user_email;
    private String rating;


    /**
     * The parameter order is id, review, rating, created, modified, user_name, user_email, which
     * is not the field order. Callers must follow this list, because a swapped String still
     * compiles.
     */
    public SeeReviewModel(String id, String review, String rating, String created, String modified, String user_name, String user_email) {
        this.id = id;
        this.review = review;
        this.rating = rating;
        this.created = created;
        this.modified = modified;
        this.user_name = user_name;
        this.user_email = user_email;
    }

    public String getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public String getModified() {
        return modified;
    }

    public String getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_name() {
        return user_name;
    }
}
