package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Loads the wall of one club or house from the local database. Params are {studentId,
 * clubHouseId, wallTitle, databaseId}; the title is only the screen's heading and does not select
 * rows. The unread count arrives through onProgress, the posts, newest first, through onResult.
 */
public class SyncTask extends WallFetchTask {

    public SyncTask(Context context, ResultCallback callback) {
        super(context, callback);
    }

    @Override
    protected Cursor query(DatabaseHelper helper, String... params) {
        return helper.getClubHousePosts(params[0], params[1], params[3]);
    }
}
