/*
 * Gson fills each field from its Advt_ key; three are public for direct reads and the rest are
 * private behind getters, with no setters.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an advertisement card. The logo and image URLs are downloaded after the sync; the
 * public fields are read directly for that.
 */
public class Advertisement {

    @SerializedName("Advt_ID")
    @Expose
    public int Advt_ID;
    @SerializedName("Advt_Logo")
    @Expose
    public String Advt_Logo;
    @SerializedName("Advt_Image")
    @Expose
    public String Advt_Image;
    @SerializedName("Advt_Title")
    @Expose
    private String title;
    @SerializedName("Advt_Description")
    @Expose
    private String description;
    /**
     * Advt_URL is separate from the logo and image fields and is only returned here, never
     * fetched.
     */
    @SerializedName("Advt_URL")
    @Expose
    private String url;
    /**
     * Start and end dates remain unparsed strings; nothing here checks whether the advertisement
     * is current.
     */
    @SerializedName("Advt_StartDate")
    @Expose
    private String startDate;
    @SerializedName("Advt_EndDate")
    @Expose
    private String endDate;
    @SerializedName("Advt_CreatedOn")
    @Expose
    private String createdOn;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * Returns the same value as the public Advt_ID field, so either read works.
     */
    public int getAdvt_ID() {
        return Advt_ID;
    }

}
