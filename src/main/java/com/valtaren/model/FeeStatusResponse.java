package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valtaren.model.sync.ReceiptData;

import java.util.ArrayList;

/**
 * Gson reply to a fee payment status check. RESPCODE "01" means the payment went through; Data
 * lists the fees as they now stand and ReceiptData is the receipt issued.
 */
public class FeeStatusResponse {

    @SerializedName("ResponseCode")
    @Expose
    private int responseCode;
    @SerializedName("RESPCODE")
    @Expose
    private String RESPCODE;
    @SerializedName("RESPMSG")
    @Expose
    private String RESPMSG;
    @SerializedName("Data")
    @Expose
    private ArrayList<Data> data = null;
    @SerializedName("ReceiptData")
    @Expose
    private ReceiptData receiptData;

    public int getResponseCode() {
        return responseCode;
    }

    public String getRESPCODE() {
        return RESPCODE;
    }

    public String getRESPMSG() {
        return RESPMSG;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public ReceiptData getReceiptData() {
        return receiptData;
    }

}
