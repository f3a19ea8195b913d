package com.bradabex.master.models;

/**
 * One test of a category, read with Gson from get_test_list. status is "free", "purchased" or locked.
 */
public class TestModel {
    String id, name, total_questions, total_marks, total_time, status, instruction, declaration, price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTotal_questions() {
        return total_questions;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getStatus() {
        return status;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getPrice() {
        return price;
    }
}
