/*
 * Holds one comment on a single image, filled in by Gson from the keys named in @SerializedName
 * and only read back through getters. GalleryDetailID ties it to the image, and the student fields
 * say who wrote it.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one comment on an image; the keys are those of the comment request.
 */
public class GalleryDetailComment {

    /**
     * An int, so it stays 0 when the key is absent.
     */
    @SerializedName("ID")
    @Expose
    private int id;
    @SerializedName("GalleryDetailID")
    @Expose
    private int galleryDetailID;
    @SerializedName("StudentMasterID")
    @Expose
    private int studentMasterID;
    @SerializedName("StudentName")
    @Expose
    private String studentName;
    @SerializedName("EnrollmentNo")
    @Expose
    private String enrollmentNo;
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;
    @SerializedName("Comment")
    @Expose
    private String comment;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    /**
     * True marks the comment as soft-deleted while the record is still sent and parsed; it stays
     * false when the key is missing.
     */
    @SerializedName("IsSoftDelete")
    @Expose
    private boolean softDelete;

    public int getId() {
        return id;
    }

    public int getGalleryDetailID() {
        return galleryDetailID;
    }

    public int getStudentMasterID() {
        return studentMasterID;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getEnrollmentNo() {
        return enrollmentNo;
    }

    public int getDatabaseID() {
        return databaseID;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isSoftDelete() {
        return softDelete;
    }

}
