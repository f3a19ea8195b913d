/*
 * Carries one result record made up of identifiers, a name, and counts of attempted, not
 * attempted, correct, incorrect and not visited questions. It also holds score, percentage,
 * accuracy, percentile, air, time taken and the total question count. Every value is a String
 * stored exactly as set, with no parsing and no check that the counts agree with one another.
 * Implementing Serializable lets an instance be written with Java object serialization, which
 * works because every field is a String.
 */
package com.bradabex.master.models;

import java.io.Serializable;

public class ResultModel implements Serializable {
    String id;
    String name;
    String air;
    String attempted;
    String not_attempted;
    String correct;
    String incorrect;
    String score;
    String percentage;
    String accuracy;
    String time_taken;
    String test_id;
    String assessment_id;
    String percentile;
    String not_visited;
    /**
     * Read and written only through getTotal_questions and setTotal_questions, whose names differ
     * from this field's name. Searching for the field name alone misses those accessors.
     */
    String totalquestion;

    /**
     * Values that look numeric, such as accuracy, arrive and leave as text. Any arithmetic needs
     * parsing by the caller, and Integer.parseInt, for example, throws on a null or non-numeric
     * string.
     */
    public String getAccuracy() {
        return accuracy;
    }

    public String getAir() {
        return air;
    }

    public String getAssessment_id() {
        return assessment_id;
    }

    public String getAttempted() {
        return attempted;
    }

    public String getCorrect() {
        return correct;
    }

    public String getId() {
        return id;
    }

    public String getIncorrect() {
        return incorrect;
    }

    public String getName() {
        return name;
    }

    public String getNot_attempted() {
        return not_attempted;
    }

    public String getNot_visited() {
        return not_visited;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getPercentile() {
        return percentile;
    }

    public String getScore() {
        return score;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getTime_taken() {
        return time_taken;
    }

    public String getTotal_questions() {
        return totalquestion;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAir(String air) {
        this.air = air;
    }

    public void setAssessment_id(String assessment_id) {
        this.assessment_id = assessment_id;
    }

    public void setAttempted(String attempted) {
        this.attempted = attempted;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncorrect(String incorrect) {
        this.incorrect = incorrect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNot_attempted(String not_attempted) {
        this.not_attempted = not_attempted;
    }

    public void setNot_visited(String not_visited) {
        this.not_visited = not_visited;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setPercentile(String percentile) {
        this.percentile = percentile;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setTime_taken(String time_taken) {
        this.time_taken = time_taken;
    }

    public void setTotal_questions(String totalquestion) {
        this.totalquestion = totalquestion;
    }
}
