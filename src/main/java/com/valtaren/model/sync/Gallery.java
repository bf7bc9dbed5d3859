/*
 * Models one gallery post in two layers: fields with @Expose and @SerializedName bind to the
 * server's JSON keys, and a second set of plain fields holds likes, comments, read state, image
 * lists and a count that the payload does not name. With a Gson built through
 * excludeFieldsWithoutExposeAnnotation, only the first set is read or written; a default Gson also
 * maps the plain fields under their Java names. Missing keys leave ints at 0, booleans at false
 * and references at null. Accessors only copy values, and several use underscore names taken from
 * the keys rather than the field names.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valtaren.model.wall.GalleryInfo;

import java.util.ArrayList;

public class Gallery {

    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;
    /**
     * The JSON keys spell it Gallary, and the keys must match the payload exactly, so the
     * misspelling has to be kept in them even if the fields are renamed.
     */
    @SerializedName("GallaryID")
    @Expose
    private int gallaryID;
    @SerializedName("GallaryName")
    @Expose
    private String gallaryName;
    @SerializedName("GallaryImage")
    @Expose
    private String gallaryImage;
    @SerializedName("GallaryCreatedOn")
    @Expose
    private String gallaryCreatedOn;
    /**
     * This branch id is an int, while the Branch_Id key below is kept as a String; they are
     * separate fields and nothing keeps them equal.
     */
    @SerializedName("Gallary_BranchID")
    @Expose
    private int gallaryBranchID;
    @SerializedName("PostedBy")
    @Expose
    private String postedBy;
    @SerializedName("PostedById")
    @Expose
    private int postedById;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    @SerializedName("SchoolID")
    @Expose
    private int schoolID;
    @SerializedName("GalleryDescription")
    @Expose
    private String galleryDescription;
    @SerializedName("BranchLogo")
    @Expose
    private String branchLogo;
    @SerializedName("Branch_Id")
    @Expose
    private String branchId;
    /**
     * Date and time come as two separate raw strings, apart from gallaryCreatedOn, and none of
     * them are parsed or kept in step here.
     */
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    @SerializedName("createdTime")
    @Expose
    private String createdTime;
    @SerializedName("TargetTable")
    @Expose
    private String targetTable;
    @SerializedName("LeafUpdatedDate")
    @Expose
    private String leafUpdatedDate;
    @SerializedName("RootID")
    @Expose
    private int rootID;
    /**
     * Missing IsActive leaves this false, so a post without the flag reads as inactive.
     */
    @SerializedName("IsActive")
    @Expose
    private boolean isActive;
    /**
     * Both class ids default to 0 when their keys are absent.
     */
    @SerializedName("GallaryClass_ClubHouseID")
    @Expose
    private int gallaryClassClubHouseID;
    @SerializedName("GallaryClass_GroupID")
    @Expose
    private int gallaryClassGroupID;

    /**
     * From here on the fields carry no annotations, so an expose-only Gson never fills or writes
     * them and they keep their defaults until a setter runs.
     */
    private int galleryCommentID;
    private boolean galleryLikeIsSoftDelete;
    private int galleryLikeID;
    private boolean isRead;

    /**
     * Public as well as behind a getter and setter, so code can change it directly without going
     * through the accessor.
     */
    public int galleryCount;
    /**
     * Null until setGalleryImages runs; nothing here fills it from the JSON image string above.
     */
    private ArrayList<GalleryInfo> galleryImages;
    private int totalLikes;
    private int totalComments;

    /**
     * A public field with no accessors, separate from gallaryImage, so setting one leaves the
     * other unchanged.
     */
    public String GallaryImageLocal;

    public int getDatabaseID() {
        return databaseID;
    }

    public void setDatabaseID(int databaseID) {
        this.databaseID = databaseID;
    }

    public int getGallaryID() {
        return gallaryID;
    }

    public void setGallaryID(int gallaryID) {
        this.gallaryID = gallaryID;
    }

    public String getGallaryName() {
        return gallaryName;
    }

    public void setGallaryName(String gallaryName) {
        this.gallaryName = gallaryName;
    }

    public String getGallaryImage() {
        return gallaryImage;
    }

    public void setGallaryImage(String gallaryImage) {
        this.gallaryImage = gallaryImage;
    }

    public String getGallaryCreatedOn() {
        return gallaryCreatedOn;
    }

    public void setGallaryCreatedOn(String gallaryCreatedOn) {
        this.gallaryCreatedOn = gallaryCreatedOn;
    }

    /**
     * Accessor names keep the JSON key's underscore while the field does not; only the annotation
     * affects Gson.
     */
    public int getGallary_BranchID() {
        return gallaryBranchID;
    }

    public void setGallary_BranchID(int gallaryBranchID) {
        this.gallaryBranchID = gallaryBranchID;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public int getPostedById() {
        return postedById;
    }

    public void setPostedById(int postedById) {
        this.postedById = postedById;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public String getGalleryDescription() {
        return galleryDescription;
    }

    public void setGalleryDescription(String galleryDescription) {
        this.galleryDescription = galleryDescription;
    }

    public String getBranchLogo() {
        return branchLogo;
    }

    public void setBranchLogo(String branchLogo) {
        this.branchLogo = branchLogo;
    }

    public String getBranch_Id() {
        return branchId;
    }

    public void setBranch_Id(String branchId) {
        this.branchId = branchId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }


    public String getLeafUpdatedDate() {
        return leafUpdatedDate;
    }

    public void setLeafUpdatedDate(String leafUpdatedDate) {
        this.leafUpdatedDate = leafUpdatedDate;
    }

    public int getRootID() {
        return rootID;
    }

    public void setRootID(int rootID) {
        this.rootID = rootID;
    }

    public String getTargetTable() {
        return targetTable;
    }

    public void setTargetTable(String targetTable) {
        this.targetTable = targetTable;
    }

    public int getGalleryCount() {
        return galleryCount;
    }

    public void setGalleryCount(int galleryCount) {
        this.galleryCount = galleryCount;
    }

    public ArrayList<GalleryInfo> getGalleryImages() {
        return galleryImages;
    }

    public void setGalleryImages(ArrayList<GalleryInfo> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public int getGallaryClass_ClubHouseID() {
        return gallaryClassClubHouseID;
    }

    public void setGallaryClass_ClubHouseID(int gallaryClassClubHouseID) {
        this.gallaryClassClubHouseID = gallaryClassClubHouseID;
    }

    public int getGallaryClass_GroupID() {
        return gallaryClassGroupID;
    }

    public void setGallaryClass_GroupID(int gallaryClassGroupID) {
        this.gallaryClassGroupID = gallaryClassGroupID;
    }

    /**
     * Bean-style boolean accessors: the getter shares the field's name and the setter drops the
     * "is" prefix.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }


    public int getGalleryLikeID() {
        return galleryLikeID;
    }

    public void setGalleryLikeID(int galleryLikeID) {
        this.galleryLikeID = galleryLikeID;
    }

    public int getGalleryCommentID() {
        return galleryCommentID;
    }

    public void setGalleryCommentID(int galleryCommentID) {
        this.galleryCommentID = galleryCommentID;
    }

    public boolean isGalleryLikeIsSoftDelete() {
        return galleryLikeIsSoftDelete;
    }

    public void setGalleryLikeIsSoftDelete(boolean galleryLikeIsSoftDelete) {
        this.galleryLikeIsSoftDelete = galleryLikeIsSoftDelete;
    }

    /**
     * Read state belongs to the unannotated set, so an expose-only Gson never fills it from the
     * payload and it stays false until setRead runs.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
