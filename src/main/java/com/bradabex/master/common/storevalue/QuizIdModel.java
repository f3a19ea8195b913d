/*
 * Holds one row of the quizdetails table kept by DatabaseHandlerofQuiz: a row id, quiz id, chapter
 * id, page number and hasSubChapter, with the last four as strings.
 * DatabaseHandlerofQuiz.getAllBooks fills these through the setters. The table's queId and answer
 * columns have no field here.
 */
package com.bradabex.master.common.storevalue;

public class QuizIdModel {
    /**
     * The row id stays 0 when the four-argument constructor builds the object.
     */
    int id;
    private String quizId;
    private String chapterId;
    private String quizPageNo;
    /**
     * addQuizQues fills this column from its sub_chapterid argument, and getLastPageSaveSubChapter
     * matches it against a sub-chapter id.
     */
    private String hasSubChapter;

    // Empty constructor
    public QuizIdModel(){

    }
    // constructor
    public QuizIdModel(int id, String quizId, String chapterId, String qulizPageNo, String hasSubChapter){
        this.quizId = quizId;
        this.quizPageNo=qulizPageNo;
        this.chapterId=chapterId;
        this.id=id;
        this.hasSubChapter=hasSubChapter;
    }

    // constructor
    public QuizIdModel(String quizId, String chapterId, String quizPageNo, String hasSubChapter){
        this.quizId = quizId;
        this.chapterId=chapterId;
        this.quizPageNo=quizPageNo;
        this.hasSubChapter=hasSubChapter;
    }


    // getting chapter ID
    public String getChapterId(){
        return this.chapterId;
    }

    // getting sub chapter
    public String getHasSubChapter(){
        return this.hasSubChapter;
    }

    // getting ID
    public int getId(){
        return this.id;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getQuizPageNo() {
        return quizPageNo;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setHasSubChapter(String hasSubChapter) {
        this.hasSubChapter = hasSubChapter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public void setQuizPageNo(String quizPageNo) {
        this.quizPageNo = quizPageNo;
    }
}
