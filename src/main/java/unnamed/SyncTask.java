package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.valtaren.model.wall.WallPost;

import java.util.ArrayList;

/**
 * Loads the wall of one club or house from the local database. Params are {studentId,
 * clubHouseId, wallTitle, databaseId}; the title is only the screen's heading and does not select
 * rows. The unread count arrives through onProgress, the posts, newest first, through onResult.
 */
public class SyncTask extends AsyncTask<String, Integer, ArrayList<WallPost>> {

    private final Context context;
    private final ResultCallback callback;

    public SyncTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<WallPost> doInBackground(String... params) {
        String studentId = params[0];
        String clubHouseId = params[1];
        String databaseId = params[3];

        DatabaseHelper helper = new DatabaseHelper(context);
        ArrayList<WallPost> posts = WallFetchTask.readPosts(helper, helper.getClubHousePosts(studentId, clubHouseId, databaseId), studentId, null);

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
