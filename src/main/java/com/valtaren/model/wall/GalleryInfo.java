package com.valtaren.model.wall;

/**
 * One image of an album, as shown in the album and slider screens. The like and comment ids are
 * this student's own (0 when none); isSoftDeleted is true when the student has no active like, so
 * the like toggle sends the opposite.
 */
public class GalleryInfo {

    public int galleryId;
    public int gallaryDetailID;
    public String gallaryImageCompress;
    public String gallaryImageCompressLocal;
    public int totalLike;
    public int totalComment;
    public int likeGalleryDetailId;
    public int commentGalleryDetailId;
    public boolean isSoftDeleted;

}
