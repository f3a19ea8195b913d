/*
 * Holds one question: its text in English and Hindi plus an image reference, four options A to D
 * in the same three forms, the correct answer, and an explanation in the same three forms. It has
 * no constructor of its own. A new instance therefore starts with every String null and is filled
 * field by field through the setters. The getters return whatever was last stored, unchanged.
 * Alongside the question it carries an AnswerModel that other code can read or replace.
 */
package com.bradabex.master.models;

public class QuestionModel {

    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String id;
    String cat_id;
    String test_id;
    String question_eng;
    String question_hindi;
    String question_img;
    /**
     * Each of the four options repeats the same English, Hindi and image triple. The getters and
     * setters below follow the same grouping for A, B, C and D.
     */
    String option_a_eng;
    String option_a_hindi;
    String option_a_img;
    String option_b_eng;
    String option_b_hindi;
    String option_b_img;
    String option_c_eng;
    String option_c_hindi;
    String option_c_img;
    String option_d_eng;
    String option_d_hindi;
    String option_d_img;
    /**
     * Stored exactly as set. Nothing here checks that it names one of the four options or fixes
     * its format.
     */
    String correct_answer;
    String explanation_eng;
    String explanation_hindi;
    String explanation_img;
    /**
     * Initialised for each instance, so every new QuestionModel holds its own AnswerModel.
     * getAnswer returns a non-null value until setAnswer stores null.
     */
    AnswerModel answer = new AnswerModel();

    public AnswerModel getAnswer() {
        return answer;
    }

    /**
     * Each getter returns the stored reference directly, so a field that was never set comes back
     * as null.
     */
    public String getCat_id() {
        return cat_id;
    }

    public String getCorrect_answer() {
        return correct_answer;
    }

    public String getExplanation_eng() {
        return explanation_eng;
    }

    public String getExplanation_hindi() {
        return explanation_hindi;
    }

    public String getExplanation_img() {
        return explanation_img;
    }

    public String getId() {
        return id;
    }

    public String getOption_a_eng() {
        return option_a_eng;
    }

    public String getOption_a_hindi() {
        return option_a_hindi;
    }

    public String getOption_a_img() {
        return option_a_img;
    }

    public String getOption_b_eng() {
        return option_b_eng;
    }

    public String getOption_b_hindi() {
        return option_b_hindi;
    }

    public String getOption_b_img() {
        return option_b_img;
    }

    public String getOption_c_eng() {
        return option_c_eng;
    }

    public String getOption_c_hindi() {
        return option_c_hindi;
    }

    public String getOption_c_img() {
        return option_c_img;
    }

    public String getOption_d_eng() {
        return option_d_eng;
    }

    public String getOption_d_hindi() {
        return option_d_hindi;
    }

    public String getOption_d_img() {
        return option_d_img;
    }

    public String getQuestion_eng() {
        return question_eng;
    }

    public String getQuestion_hindi() {
        return question_hindi;
    }

    public String getQuestion_img() {
        return question_img;
    }

    public String getTest_id() {
        return test_id;
    }

    /**
     * Replaces the AnswerModel reference outright, so this question no longer holds the earlier
     * one. A null argument is accepted and stored.
     */
    public void setAnswer(AnswerModel answer) {
        this.answer = answer;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCorrect_answer(String correct_answer) {
        this.correct_answer = correct_answer;
    }

    public void setExplanation_eng(String explanation_eng) {
        this.explanation_eng = explanation_eng;
    }

    public void setExplanation_hindi(String explanation_hindi) {
        this.explanation_hindi = explanation_hindi;
    }

    public void setExplanation_img(String explanation_img) {
        this.explanation_img = explanation_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOption_a_eng(String option_a_eng) {
        this.option_a_eng = option_a_eng;
    }

    public void setOption_a_hindi(String option_a_hindi) {
        this.option_a_hindi = option_a_hindi;
    }

    public void setOption_a_img(String option_a_img) {
        this.option_a_img = option_a_img;
    }

    public void setOption_b_eng(String option_b_eng) {
        this.option_b_eng = option_b_eng;
    }

    public void setOption_b_hindi(String option_b_hindi) {
        this.option_b_hindi = option_b_hindi;
    }

    public void setOption_b_img(String option_b_img) {
        this.option_b_img = option_b_img;
    }

    public void setOption_c_eng(String option_c_eng) {
        this.option_c_eng = option_c_eng;
    }

    public void setOption_c_hindi(String option_c_hindi) {
        this.option_c_hindi = option_c_hindi;
    }

    public void setOption_c_img(String option_c_img) {
        this.option_c_img = option_c_img;
    }

    public void setOption_d_eng(String option_d_eng) {
        this.option_d_eng = option_d_eng;
    }

    public void setOption_d_hindi(String option_d_hindi) {
        this.option_d_hindi = option_d_hindi;
    }

    public void setOption_d_img(String option_d_img) {
        this.option_d_img = option_d_img;
    }

    public void setQuestion_eng(String question_eng) {
        this.question_eng = question_eng;
    }

    public void setQuestion_hindi(String question_hindi) {
        this.question_hindi = question_hindi;
    }

    public void setQuestion_img(String question_img) {
        this.question_img = question_img;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }
}
