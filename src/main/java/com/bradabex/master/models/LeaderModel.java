/*
 * Holds one entry with a name, rank, percentage and photo, each as a string set through its
 * setter.
 */
package com.bradabex.master.models;

import java.io.Serializable;

/**
 * Implementing Serializable with only String fields lets an instance be put into an Intent or a
 * Bundle as a serializable extra.
 */
public class LeaderModel implements Serializable {
    String name,rank,percentage,photo;

    public String getName() {
        return name;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRank() {
        return rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
