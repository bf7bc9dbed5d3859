package com.valtaren.model;

/**
 * One row of an album or image like/comment list: who, when, and for comments the text. Filled
 * from the local tables.
 */
public class LikeComment {

    private int id;
    private String studentName;
    private String createDate;
    private String comment;

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
