/*
 * Holds a news item's id, title, full and short description and image path, all set by the
 * constructor; the class has getters only.
 */
package com.bradabex.master.models;

public class DailyNewsModel {
    String id, title, description, imagePath,shortDescription;

    /**
     * imagePath comes before shortDescription in the parameter list; since all five are strings,
     * swapping them would still compile.
     */
    public DailyNewsModel(String id, String title, String description, String imagePath, String shortDescription) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imagePath = imagePath;
        this.shortDescription = shortDescription;

    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }


    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }
}
