package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.valtaren.model.wall.WallPost;

import java.util.ArrayList;

/**
 * Loads the message cards of the wall (CardType "Message": messages, parent messages, leave
 * applications and special requests), in wall order. Params are {studentId}; the student's
 * database id is read from the student's own row. The unread count arrives through onProgress,
 * the posts through onResult.
 */
public class WallLoaderTask extends AsyncTask<String, Integer, ArrayList<WallPost>> {

    private static final String[] CARD_TYPES = {"Message"};

    private final Context context;
    private final ResultCallback callback;

    public WallLoaderTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<WallPost> doInBackground(String... params) {
        String studentId = params[0];
        String databaseId = null;

        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor studentCursor = helper.getStudent(studentId);

        if (studentCursor != null) {
            if (studentCursor.moveToFirst()) {
                databaseId = studentCursor.getString(studentCursor.getColumnIndex("DatabaseID"));
            }

            studentCursor.close();
        }

        ArrayList<WallPost> posts = WallFetchTask.readPosts(helper, helper.getWallPosts(studentId, databaseId), studentId, CARD_TYPES);

        publishProgress(WallFetchTask.countUnread(posts));
        return posts;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<WallPost> posts) {
        callback.onResult(posts);
    }
}
