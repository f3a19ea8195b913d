package com.bradabex.master.models;

/**
 * One attempt of a test, read with Gson from get-assessment.php. Times are "HH:mm:ss";
 * remaining_time is null until the test is paused.
 */
public class AssessmentModel {
    String test_name, test_id, start_time, end_time, remaining_time;

    public String getTest_name() {
        return test_name;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getRemaining_time() {
        return remaining_time;
    }
}
