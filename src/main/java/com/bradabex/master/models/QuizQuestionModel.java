/*
 * Holds one quiz question: an id, question text in two forms, and four options, each in two forms
 * plus an image. It also holds descriptive text, op_ans, a publish date and a separate answer
 * string. The two constructors fill different subsets of these fields, and each field a
 * constructor does not take stays null. Only setAnswer changes anything after construction, so
 * answer is the one value callers can update later.
 */
package com.bradabex.master.models;

public class QuizQuestionModel {

    String qid;
    String qen;
    String open_1;
    String open_2;
    String open_3;
    String open_4;
    String descpen;
    String op_ans;
    /**
     * The only int field. It is stored as passed and is not computed from any other field.
     */
    int lengthArray;

    String qhi;
    String ophi_1;
    String ophi_2;
    String ophi_3;
    String ophi_4;
    String descphi;
    String ebook_id;

    String qimg;
    String opaimg;
    String opbimg;
    String opcimg;
    String opdimg;
    String imgdescp;

    String pub_date;
    /**
     * Kept apart from op_ans: op_ans is fixed at construction, while answer can be replaced
     * through setAnswer.
     */
    String answer;

    /**
     * The parameters interleave the paired text fields, qen then qhi and each open_n followed by
     * its ophi_n, which differs from the field declaration order. Because every one of them is a
     * String, passing them in declaration order compiles and silently swaps values. This
     * constructor leaves ebook_id null.
     */
    public QuizQuestionModel(int lengthArray, String qid, String qen, String qhi, String open_1, String ophi_1, String open_2, String ophi_2, String open_3, String ophi_3, String open_4, String ophi_4, String descpen, String descphi, String op_ans, String pub_date, String qimg, String opaimg, String opbimg, String opcimg, String opdimg, String imgdescp, String answer) {
        this.qid = qid;
        this.qen = qen;
        this.qhi = qhi;
        this.open_1 = open_1;
        this.ophi_1 = ophi_1;
        this.open_2 = open_2;
        this.ophi_2 = ophi_2;
        this.open_3 = open_3;
        this.ophi_3 = ophi_3;
        this.open_4 = open_4;
        this.ophi_4 = ophi_4;
        this.descpen = descpen;
        this.descphi = descphi;
        this.op_ans = op_ans;
        this.pub_date = pub_date;
        this.qimg = qimg;
        this.opaimg = opaimg;
        this.opbimg = opbimg;
        this.opcimg = opcimg;
        this.opdimg = opdimg;
        this.imgdescp = imgdescp;
        this.lengthArray = lengthArray;
        this.answer = answer;
    }

    /**
     * Takes ebook_id third, between qid and qen, and sets only the first-form text. qhi, every
     * ophi_n, descphi, pub_date and all image fields stay null, so code that shows them must
     * handle null.
     */
    public QuizQuestionModel(int lengthArray, String qid, String ebook_id, String qen, String open_1, String open_2, String open_3, String open_4, String descpen, String op_ans, String answer) {
        this.qid = qid;
        this.qen = qen;
        this.open_1 = open_1;
        this.open_2 = open_2;
        this.open_3 = open_3;
        this.open_4 = open_4;
        this.descpen = descpen;
        this.op_ans = op_ans;
        this.ebook_id = ebook_id;
        this.lengthArray = lengthArray;
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public String getDescpen() {
        return descpen;
    }

    public String getDescphi() {
        return descphi;
    }

    public String getEbook_id() {
        return ebook_id;
    }

    public String getImgdescp() {
        return imgdescp;
    }

    public int getLengthArray() {
        return lengthArray;
    }

    public String getOp_ans() {
        return op_ans;
    }

    public String getOpaimg() {
        return opaimg;
    }

    public String getOpbimg() {
        return opbimg;
    }

    public String getOpcimg() {
        return opcimg;
    }

    public String getOpdimg() {
        return opdimg;
    }

    public String getOpen_1() {
        return open_1;
    }

    public String getOpen_2() {
        return open_2;
    }

    public String getOpen_3() {
        return open_3;
    }

    public String getOpen_4() {
        return open_4;
    }

    public String getOphi_1() {
        return ophi_1;
    }

    public String getOphi_2() {
        return ophi_2;
    }

    public String getOphi_3() {
        return ophi_3;
    }

    public String getOphi_4() {
        return ophi_4;
    }

    public String getPub_date() {
        return pub_date;
    }

    public String getQen() {
        return qen;
    }

    public String getQhi() {
        return qhi;
    }

    public String getQid() {
        return qid;
    }

    public String getQimg() {
        return qimg;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
