package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the quiz and parent-survey pulls. CompressedResult is Base64 of gzipped JSON holding a
 * list of results; it is read only when Status is 1.
 */
public class QuizResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("CompressedResult")
    @Expose
    private String compressedResult;

    public int getStatus() {
        return status;
    }

    public String getCompressedResult() {
        return compressedResult;
    }

}
