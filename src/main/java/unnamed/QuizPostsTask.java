package unnamed;

import android.content.Context;

/**
 * Loads the quiz cards of the wall, in wall order. Params are {studentId, databaseId}. The unread
 * count arrives through onProgress, the posts through onResult.
 */
public class QuizPostsTask extends WallFetchTask {

    public QuizPostsTask(Context context, ResultCallback callback) {
        super(context, callback, "Quiz");
    }
}
