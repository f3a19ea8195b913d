/*
 * Holds an exam's id, name and thumnail with three totals, all set once by the constructor and
 * exposed through getters only.
 */
package com.bradabex.master.models;

public class CompletePrepationExamModel {

    /**
     * The totals for ebooks, videos and quizs are kept as strings, so a caller must parse them
     * before any arithmetic.
     */
    String id,name,thumnail,total_ebooks,total_videos,total_quizs;

    public CompletePrepationExamModel(String id, String name, String thumnail, String total_ebooks, String total_videos, String total_quizs) {
        this.id = id;
        this.name = name;
        this.thumnail = thumnail;
        this.total_ebooks = total_ebooks;
        this.total_videos = total_videos;
        this.total_quizs = total_quizs;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumnail() {
        return thumnail;
    }

    public String getTotal_ebooks() {
        return total_ebooks;
    }

    public String getTotal_quizs() {
        return total_quizs;
    }

    public String getTotal_videos() {
        return total_videos;
    }
}
