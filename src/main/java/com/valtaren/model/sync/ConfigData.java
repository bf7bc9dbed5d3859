package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the app settings sent with the master data. Values are strings as sent; the caller
 * parses MediumPriorityParentAppAttempt as a number. The S3 fields say where profile pictures are
 * uploaded.
 */
public class ConfigData {

    @SerializedName("MediumPriorityParentAppAttempt")
    @Expose
    private String mediumPriorityParentAppAttempt;
    @SerializedName("GPSAutoRefreshInterval")
    @Expose
    private String gpsAutoRefreshInterval;
    @SerializedName("PoolID")
    @Expose
    private String poolID;
    @SerializedName("PoolRegion")
    @Expose
    private String poolRegion;
    @SerializedName("BucketRegion")
    @Expose
    private String bucketRegion;
    @SerializedName("StudentBucket")
    @Expose
    private String studentBucket;
    @SerializedName("StudentBucketCompress")
    @Expose
    private String studentBucketCompress;

    public String getMediumPriorityParentAppAttempt() {
        return mediumPriorityParentAppAttempt;
    }

    public String getGpsAutoRefreshInterval() {
        return gpsAutoRefreshInterval;
    }

    public String getPoolID() {
        return poolID;
    }

    public String getPoolRegion() {
        return poolRegion;
    }

    public String getBucketRegion() {
        return bucketRegion;
    }

    public String getStudentBucket() {
        return studentBucket;
    }

    public String getStudentBucketCompress() {
        return studentBucketCompress;
    }

}
