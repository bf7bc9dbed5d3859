/*
 * Groups everything one gallery pull returns, parsed by Gson from the keys named in
 * @SerializedName. Albums come in GalleryMaster and their images in GalleryDetail. Likes and
 * comments come twice: as single records per album or image, and as per-item totals in
 * MasterLikeComments and DetailLikeComments. Images point to albums by GallaryID, and likes and
 * comments point to their album or image by GalleryMasterID or GalleryDetailID.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One element of the decompressed gallery pull: albums, their images, and the likes and comments
 * on both.
 */
public class GallerySyncResult {

    /**
     * Sits inside each element rather than on GallerySyncResponse, so it is only there when the
     * decompressed list has an element.
     */
    @SerializedName("LastSyncDate")
    @Expose
    private String lastSyncDate;
    /**
     * Each list stays null, not empty, when its key is missing, so callers must check for null
     * before looping; Gson replaces the null only when the key is present.
     */
    @SerializedName("GalleryMaster")
    @Expose
    private ArrayList<Gallery> galleryMaster = null;
    @SerializedName("GalleryDetail")
    @Expose
    private ArrayList<GalleryDetail> galleryDetail = null;
    @SerializedName("GalleryMasterLikes")
    @Expose
    private ArrayList<GalleryLike> galleryMasterLikes = null;
    @SerializedName("GalleryMasterComments")
    @Expose
    private ArrayList<GalleryComment> galleryMasterComments = null;
    @SerializedName("MasterLikeComments")
    @Expose
    private ArrayList<GalleryLikeComment> masterLikeComments = null;
    @SerializedName("GalleryDetailLikes")
    @Expose
    private ArrayList<GalleryDetailLike> galleryDetailLikes = null;
    @SerializedName("GalleryDetailComments")
    @Expose
    private ArrayList<GalleryDetailComment> galleryDetailComments = null;
    @SerializedName("DetailLikeComments")
    @Expose
    private ArrayList<GalleryDetailLikeComment> detailLikeComments = null;

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public ArrayList<Gallery> getGalleryMaster() {
        return galleryMaster;
    }

    public ArrayList<GalleryDetail> getGalleryDetail() {
        return galleryDetail;
    }

    public ArrayList<GalleryLike> getGalleryMasterLikes() {
        return galleryMasterLikes;
    }

    public ArrayList<GalleryComment> getGalleryMasterComments() {
        return galleryMasterComments;
    }

    public ArrayList<GalleryLikeComment> getMasterLikeComments() {
        return masterLikeComments;
    }

    public ArrayList<GalleryDetailLike> getGalleryDetailLikes() {
        return galleryDetailLikes;
    }

    public ArrayList<GalleryDetailComment> getGalleryDetailComments() {
        return galleryDetailComments;
    }

    public ArrayList<GalleryDetailLikeComment> getDetailLikeComments() {
        return detailLikeComments;
    }

}
