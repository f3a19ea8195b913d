/*
 * Holds a quiz's id, name and application id, with an optional subcategory name. Values are stored
 * as given and read back through getters only, because nothing can change them after construction.
 */
package com.bradabex.master.models;

public class QuizModel {
    String id;
    String name;
    String application_id;
    String subcategoryname;

    /**
     * Leaves subcategoryname null, so getSubcategoryname returns null for quizzes built this way.
     */
    public QuizModel(String id, String name, String application_id) {
        this.id = id;
        this.name = name;
        this.application_id = application_id;
    }

    public QuizModel(String id, String name, String application_id, String subcategoryname) {
        this.id = id;
        this.name = name;
        this.subcategoryname=subcategoryname;
        this.application_id = application_id;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubcategoryname() {
        return subcategoryname;
    }


}
