/*
 * Holds one image of an album, filled in by Gson from the keys named in @SerializedName and read
 * back through getters only. GallaryID ties the image to its album.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one image of an album.
 */
public class GalleryDetail {

    @SerializedName("GallaryDetailID")
    @Expose
    private int gallaryDetailID;
    @SerializedName("GallaryID")
    @Expose
    private int gallaryID;
    @SerializedName("GallaryImage")
    @Expose
    private String gallaryImage;
    /**
     * A second image reference kept beside GallaryImage; both are plain strings as sent.
     */
    @SerializedName("GallaryImageCompress")
    @Expose
    private String gallaryImageCompress;
    @SerializedName("GallaryDetailCreatedOn")
    @Expose
    private String createdOn;
    /**
     * Defaults to false when the key is absent, as with any primitive Gson leaves unset.
     */
    @SerializedName("IsActive")
    @Expose
    private boolean active;
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;

    public int getGallaryDetailID() {
        return gallaryDetailID;
    }

    public int getGallaryID() {
        return gallaryID;
    }

    public String getGallaryImage() {
        return gallaryImage;
    }

    public String getGallaryImageCompress() {
        return gallaryImageCompress;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public boolean isActive() {
        return active;
    }

    public int getDatabaseID() {
        return databaseID;
    }

}
