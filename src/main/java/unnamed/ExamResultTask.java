package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.valtaren.model.wall.WallPost;

import java.util.ArrayList;

/**
 * Loads the exam cards of the wall: Exam, Exam Result and StudentExamResult, in wall order. Params
 * are {studentId, databaseId}. The unread count of these cards arrives through onProgress, the
 * posts through onResult.
 */
public class ExamResultTask extends AsyncTask<String, Integer, ArrayList<WallPost>> {

    private static final String[] CARD_TYPES = {"Exam", "Exam Result", "StudentExamResult"};

    private final Context context;
    private final ResultCallback callback;

    public ExamResultTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<WallPost> doInBackground(String... params) {
        String studentId = params[0];
        String databaseId = params[1];

        DatabaseHelper helper = new DatabaseHelper(context);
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
