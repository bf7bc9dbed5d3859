package com.valtaren.model.wall;

import com.valtaren.model.sync.ExamSubjectResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One card of a wall or list, built from a local query row. CardType says which kind of item it is
 * and how the other fields are read. Some fields are reused by card type: for adverts
 * ParentMessageID counts views and CreateDate counts clicks; for fee receipts SchoolOldlogo is the
 * receipt URL; isDeletedEvent "1" marks a cancelled item. It is passed between screens as a
 * Serializable extra.
 */
public class WallPost implements Serializable {

    public String CardType;
    public String Message_Title;
    public String Message_Type;
    public String Message_Body;
    public String Message_Category;
    public String MessageColor;
    public String CreateDate;
    public String CreateTime;
    public String MessageCreatedOn;
    public String UpdatedDateTime;
    public String PostedBy;
    public String E_EmpName;
    public String SchoolName;
    public String SchoolLogo;
    public String SchoolOldlogo;
    public String MessageUniqueId;
    public String isDeletedEvent;
    public int MessageServerID;
    public int Server_StudentID;
    public int ParentMessageID;
    public int messageCount;
    public boolean IsAdmin;
    public boolean Message_IsRead;
    public ArrayList<ExamInfo> examInfoArrayList = null;
    public ExamSubjectResult examSubjectResult;
    public ArrayList<OtherSkillGrade> otherSkillGrades = null;

}
