/*
 * Holds one answer within an assessment as plain strings that are read and written through getters
 * and setters.
 */
package com.bradabex.master.models;

public class AnswerModel {
    String id,assessment_id,question_id,answer,status;

    /**
     * A fresh answer has empty id, assessment_id, question_id and answer, and the status
     * "not_attempted", so no field is null unless a setter is later passed null.
     */
    public AnswerModel() {
        this.id = "";
        this.assessment_id = "";
        this.question_id = "";
        this.answer = "";
        this.status = "not_attempted";
    }

    public String getAnswer() {
        return answer;
    }

    public String getAssessment_id() {
        return assessment_id;
    }

    public String getId() {
        return id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getStatus() {
        return status;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAssessment_id(String assessment_id) {
        this.assessment_id = assessment_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
