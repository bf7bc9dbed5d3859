package unnamed;

import android.content.Context;

/**
 * Loads the exam cards of the wall: Exam, Exam Result and StudentExamResult, in wall order. Params
 * are {studentId, databaseId}. The unread count of these cards arrives through onProgress, the
 * posts through onResult.
 */
public class ExamResultTask extends WallFetchTask {

    public ExamResultTask(Context context, ResultCallback callback) {
        super(context, callback, "Exam", "Exam Result", "StudentExamResult");
    }
}
