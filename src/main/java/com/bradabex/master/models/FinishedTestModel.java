/*
 * Holds a finished test's details as strings. The seven descriptive fields come from the
 * constructor, and the result and assessment ids are attached later through setters.
 */
package com.bradabex.master.models;

public class FinishedTestModel {
    /**
     * total_questions, total_marks and total_time are strings, so no number range is enforced
     * here.
     */
    String id,cat_id,name,total_questions,total_marks,total_time,type;
    /**
     * The constructor does not take these two, so each stays null until setResult_id or
     * setAssessment_id is called.
     */
    String result_id,assessment_id;

    /**
     * Takes seven strings in field order, with type last; because all of them are strings, swapped
     * arguments would compile without any error.
     */
    public FinishedTestModel(String id, String cat_id, String name, String total_questions, String total_marks, String total_time,String type) {
        this.id = id;
        this.cat_id = cat_id;
        this.name = name;
        this.total_questions = total_questions;
        this.total_marks = total_marks;
        this.total_time = total_time;
        this.type = type;
    }

    public String getAssessment_id() {
        return assessment_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResult_id() {
        return result_id;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public String getTotal_questions() {
        return total_questions;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getType() {
        return type;
    }

    public void setAssessment_id(String assessment_id) {
        this.assessment_id = assessment_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult_id(String result_id) {
        this.result_id = result_id;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    public void setTotal_questions(String total_questions) {
        this.total_questions = total_questions;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
