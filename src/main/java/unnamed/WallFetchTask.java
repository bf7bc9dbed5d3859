package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.valtaren.model.sync.ExamSubjectResult;
import com.valtaren.model.wall.ExamInfo;
import com.valtaren.model.wall.OtherSkillGrade;
import com.valtaren.model.wall.WallPost;

import java.util.ArrayList;

/**
 * Loads every wall card of a student from the local database. Params are {studentId, databaseId}.
 * The unread count arrives first through onProgress, then the posts, newest first, through
 * onResult.
 *
 * The static helpers below turn a wall-post cursor into WallPost objects. The other list tasks
 * use them too, so every list builds its cards the same way.
 */
public class WallFetchTask extends AsyncTask<String, Integer, ArrayList<WallPost>> {

    private final Context context;
    private final ResultCallback callback;
    private final String[] cardTypes;

    /**
     * With card types given, only the cards of those types are loaded (see readPosts).
     */
    public WallFetchTask(Context context, ResultCallback callback, String... cardTypes) {
        this.context = context;
        this.callback = callback;
        this.cardTypes = cardTypes.length == 0 ? null : cardTypes;
    }

    @Override
    protected ArrayList<WallPost> doInBackground(String... params) {
        DatabaseHelper helper = new DatabaseHelper(context);
        ArrayList<WallPost> posts = readPosts(helper, query(helper, params), params[0], cardTypes);

        publishProgress(countUnread(posts));
        return posts;
    }

    /**
     * The wall-post rows to read; params[0] is always the student id. Here params are {studentId,
     * databaseId} and the whole wall is read.
     */
    protected Cursor query(DatabaseHelper helper, String... params) {
        return helper.getWallPosts(params[0], params[1]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<WallPost> posts) {
        callback.onResult(posts);
    }

    /**
     * Builds one WallPost per row and closes the cursor. A null cursor gives an empty list. When
     * cardTypes is not null, only rows whose CardType is one of them are kept. Exam and exam
     * result cards also get the subject rows WallAdapter lists on them.
     */
    static ArrayList<WallPost> readPosts(DatabaseHelper helper, Cursor cursor, String studentId, String[] cardTypes) {
        ArrayList<WallPost> posts = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String cardType = cursor.getString(cursor.getColumnIndex("CardType"));

                    if (cardTypes != null && !isOneOf(cardType, cardTypes)) {
                        continue;
                    }

                    WallPost wallPost = new WallPost();
                    wallPost.CardType = cardType;
                    wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                    wallPost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("Server_StudentID"));
                    wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                    wallPost.Message_Type = cursor.getString(cursor.getColumnIndex("Message_Type"));
                    wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Message_Body"));
                    wallPost.Message_Category = cursor.getString(cursor.getColumnIndex("Message_Category"));
                    wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("MessageColor"));
                    wallPost.MessageUniqueId = cursor.getString(cursor.getColumnIndex("MessageUniqueId"));
                    wallPost.MessageCreatedOn = cursor.getString(cursor.getColumnIndex("MessageCreatedOn"));
                    wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                    wallPost.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                    wallPost.UpdatedDateTime = cursor.getString(cursor.getColumnIndex("UpdatedDateTime"));
                    wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                    wallPost.E_EmpName = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                    wallPost.SchoolName = cursor.getString(cursor.getColumnIndex("SchoolName"));
                    wallPost.SchoolLogo = cursor.getString(cursor.getColumnIndex("SchoolLogo"));
                    wallPost.SchoolOldlogo = cursor.getString(cursor.getColumnIndex("SchoolOldlogo"));
                    wallPost.isDeletedEvent = cursor.getString(cursor.getColumnIndex("isDeletedEvent"));
                    wallPost.messageCount = cursor.getInt(cursor.getColumnIndex("messagecount"));
                    wallPost.ParentMessageID = cursor.getInt(cursor.getColumnIndex("ParentMessageID"));
                    wallPost.Message_IsRead = cursor.getInt(cursor.getColumnIndex("Message_IsRead")) > 0;
                    wallPost.IsAdmin = cursor.getInt(cursor.getColumnIndex("IsAdmin")) > 0;

                    if (cardType.equalsIgnoreCase("Exam")) {
                        loadExamSubjects(helper, wallPost, studentId);
                    }
                    else if (cardType.equalsIgnoreCase("Exam Result")) {
                        loadExamResult(helper, wallPost, studentId);
                    }

                    posts.add(wallPost);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return posts;
    }

    /**
     * Advertisements carry no read dot, so only the other cards count.
     */
    static int countUnread(ArrayList<WallPost> posts) {
        int unread = 0;

        for (WallPost wallPost : posts) {
            if (!wallPost.Message_IsRead && !wallPost.CardType.equalsIgnoreCase("Advertisement")) {
                unread++;
            }
        }

        return unread;
    }

    private static boolean isOneOf(String cardType, String[] cardTypes) {
        for (String type : cardTypes) {
            if (type.equalsIgnoreCase(cardType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rows as MainActivity builds for an exam push: a cancelled exam (isDeletedEvent "1" on
     * an admin post) is titled "Exam Cancelled", and "ExamNew" exams read the new subject table,
     * which also gives the attribute name shown after the subject.
     */
    private static void loadExamSubjects(DatabaseHelper helper, WallPost wallPost, String studentId) {
        boolean isExamCancelled = false;
        boolean isExamNew = wallPost.Message_Type != null && wallPost.Message_Type.equalsIgnoreCase("ExamNew");

        if ("1".equals(wallPost.isDeletedEvent) && wallPost.IsAdmin) {
            wallPost.Message_Title = "Exam Cancelled";
            isExamCancelled = true;
        }

        Cursor examCursor;
        if (isExamNew) {
            examCursor = helper.getExamSubjectsNew(studentId, "" + wallPost.MessageServerID, isExamCancelled);
        }
        else {
            examCursor = helper.getExamSubjects(studentId, "" + wallPost.MessageServerID, isExamCancelled);
        }

        if (examCursor != null) {
            if (examCursor.moveToFirst()) {
                ArrayList<ExamInfo> list = new ArrayList<ExamInfo>();

                do {
                    ExamInfo info = new ExamInfo();
                    String date = examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamDate"));
                    date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy", date);

                    info.setSubjectId(examCursor.getInt(examCursor.getColumnIndex("ExamSubjectSubjectID")));
                    info.setExamDate(date);
                    info.setExamFromTime(examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamFromTime")));
                    info.setExamToTime(examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamToTime")));
                    info.setSubjectName(examCursor.getString(examCursor.getColumnIndex("Subject_Name")));

                    if (isExamNew) {
                        info.setExamAttribute(examCursor.getString(examCursor.getColumnIndex("Name")));
                    }

                    list.add(info);
                }
                while (examCursor.moveToNext());

                wallPost.examInfoArrayList = list;
            }

            examCursor.close();
        }
    }

    /**
     * "Other Exam Result" cards list skill grades. Every other result card shows one subject row,
     * read from the table its Message_Type names.
     */
    private static void loadExamResult(DatabaseHelper helper, WallPost wallPost, String studentId) {
        String messageType = wallPost.Message_Type == null ? "" : wallPost.Message_Type;

        if (messageType.startsWith("Other Exam Result")) {
            Cursor skillCursor = helper.getOtherSkillGrades(studentId, "" + wallPost.MessageServerID);

            if (skillCursor != null) {
                ArrayList<OtherSkillGrade> grades = new ArrayList<>();

                if (skillCursor.moveToFirst()) {
                    do {
                        OtherSkillGrade grade = new OtherSkillGrade();
                        grade.setSkillName(skillCursor.getString(skillCursor.getColumnIndex("SkillName")));
                        grade.setGrade(skillCursor.getString(skillCursor.getColumnIndex("Grade")));
                        grades.add(grade);
                    }
                    while (skillCursor.moveToNext());
                }

                wallPost.otherSkillGrades = grades;
                skillCursor.close();
            }
        }
        else {
            Cursor resultCursor = helper.getExamSubjectResult(studentId, "" + wallPost.MessageServerID, messageType);

            if (resultCursor != null) {
                if (resultCursor.moveToFirst()) {
                    ExamSubjectResult result = new ExamSubjectResult();
                    result.setSubjectName(resultCursor.getString(resultCursor.getColumnIndex("SubjectName")));
                    result.setExamStudentResultScore(resultCursor.getString(resultCursor.getColumnIndex("ExamStudentResultScore")));
                    result.setExamSubjectResultAverageScore(resultCursor.getString(resultCursor.getColumnIndex("ExamSubjectResultAverageScore")));
                    result.setExamSubjectResultMaxScore(resultCursor.getString(resultCursor.getColumnIndex("ExamSubjectResultMaxScore")));
                    result.setExamSubjectResultMaxMarks(resultCursor.getString(resultCursor.getColumnIndex("ExamSubjectResultMaxMarks")));
                    result.setGrade(resultCursor.getString(resultCursor.getColumnIndex("Grade")));

                    wallPost.examSubjectResult = result;
                }

                resultCursor.close();
            }
        }
    }
}
