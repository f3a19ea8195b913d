/*
 * Records one attempt at a question: its qid, ch_atmp and ch_ans values, is_correct and a
 * position, all set once by the constructor.
 */
package com.bradabex.master.models;

import android.content.Context;

public class QuestionAttemptModel {
    Context context;
    /**
     * The field is a boxed Integer, but the constructor always sets it from an int, so the
     * unboxing in getPosition never meets null.
     */
    Integer position;
    String qid,ch_atmp,ch_ans,is_correct;
    public QuestionAttemptModel(String qid, String ch_atmp, String ch_ans,String is_correct, int position) {
        this.qid = qid;
        this.ch_atmp = ch_atmp;
        this.ch_ans = ch_ans;
        this.is_correct = is_correct;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getCh_ans() {
        return ch_ans;
    }

    public String getCh_atmp() {
        return ch_atmp;
    }

    public String getIs_correct() {
        return is_correct;
    }

    public String getQid() {
        return qid;
    }
}
