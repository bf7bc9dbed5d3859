package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the like and comment totals of an album, and the ids of this student's own like
 * and comment (0 when none).
 */
public class GalleryLikeComment {

    @SerializedName("GalleryMasterID")
    @Expose
    private int galleryMasterID;
    @SerializedName("TotalLikes")
    @Expose
    private int totalLikes;
    @SerializedName("TotalComments")
    @Expose
    private int totalComments;
    @SerializedName("LikeID")
    @Expose
    private int likeID;
    @SerializedName("CommentID")
    @Expose
    private int commentID;
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;

    public int getGalleryMasterID() {
        return galleryMasterID;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public int getLikeID() {
        return likeID;
    }

    public int getCommentID() {
        return commentID;
    }

    public int getDatabaseID() {
        return databaseID;
    }

}
