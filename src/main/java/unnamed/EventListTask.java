package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.valtaren.model.wall.WallPost;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the calendar cards of one day: events and holidays covering it, and test and payment
 * reminders falling on it. Params are {studentId, "yyyyMMdd", databaseId}. The posts arrive
 * through onResult; nothing is published as progress. When several lists are asked of one callback
 * at once, only the one asked last is delivered, whichever finishes first.
 */
public class EventListTask extends AsyncTask<String, Void, ArrayList<WallPost>> {

    private final Context context;
    private final ResultCallback callback;

    /** The number of the task asked last of each callback (tasks are made on the main thread). */
    private static final Map<ResultCallback, Integer> LATEST = new WeakHashMap<>();
    private static int asked;
    private final int number = ++asked;

    public EventListTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        LATEST.put(callback, number);
    }

    @Override
    protected ArrayList<WallPost> doInBackground(String... params) {
        String studentId = params[0];
        String date = params[1];
        String databaseId = params[2];

        DatabaseHelper helper = new DatabaseHelper(context);
        return WallFetchTask.readPosts(helper, helper.getEventPostsByDate(studentId, date, databaseId), studentId, null);
    }

    @Override
    protected void onPostExecute(ArrayList<WallPost> posts) {
        if (LATEST.get(callback) == number) {
            callback.onResult(posts);
        }
    }
}
