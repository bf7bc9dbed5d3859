package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reply of PostParentLogin. On success StudentDetails lists the parent's children; on failure
 * the server puts a message text under that key, so parsing fails and the reply counts as
 * rejected.
 */
public class LoginResponse {

    @SerializedName("ResponseCode")
    @Expose
    private int responseCode;
    @SerializedName("StudentDetails")
    @Expose
    private ArrayList<StudentDetails> studentDetails = null;

    public int getResponseCode() {
        return responseCode;
    }

    public ArrayList<StudentDetails> getStudentDetails() {
        return studentDetails;
    }

}
