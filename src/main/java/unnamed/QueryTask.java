package unnamed;

import android.content.Context;

/**
 * Loads the parent survey cards of the wall, in wall order. Params are {studentId, databaseId}.
 * The unread count arrives through onProgress, the posts through onResult.
 */
public class QueryTask extends WallFetchTask {

    public QueryTask(Context context, ResultCallback callback) {
        super(context, callback, "ParentSurvey");
    }
}
