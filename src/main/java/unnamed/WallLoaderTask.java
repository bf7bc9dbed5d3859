package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Loads the message cards of the wall (CardType "Message": messages, parent messages, leave
 * applications and special requests), in wall order. Params are {studentId}; the student's
 * database id is read from the student's own row. The unread count arrives through onProgress,
 * the posts through onResult.
 */
public class WallLoaderTask extends WallFetchTask {

    public WallLoaderTask(Context context, ResultCallback callback) {
        super(context, callback, "Message");
    }

    @Override
    protected Cursor query(DatabaseHelper helper, String... params) {
        String studentId = params[0];
        String databaseId = null;

        Cursor studentCursor = helper.getStudent(studentId);

        if (studentCursor != null) {
            if (studentCursor.moveToFirst()) {
                databaseId = studentCursor.getString(studentCursor.getColumnIndex("DatabaseID"));
            }

            studentCursor.close();
        }

        return helper.getWallPosts(studentId, databaseId);
    }
}
