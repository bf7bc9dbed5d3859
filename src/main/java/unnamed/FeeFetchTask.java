package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.valtaren.model.wall.WallPost;

import java.util.ArrayList;

/**
 * Loads the fee cards of the wall (Fee, Fees Receipt, Fees Refund, Fees Reminder and Payment
 * Reminder), in wall order. Params are {studentId, databaseId}. The unread count arrives through
 * onProgress, the posts through onResult.
 *
 * The fee list shows a payment reminder as a "Fees Reminder" card whose Message_Type stays
 * "Payment Reminder": FeeListFragment opens it as one, and FeeDetailsFragment then reads the due
 * date from CreateTime. On the wall that date is in MessageCreatedOn, so it is copied across.
 */
public class FeeFetchTask extends AsyncTask<String, Integer, ArrayList<WallPost>> {

    private static final String[] CARD_TYPES = {"Fee", "Fees Receipt", "Fees Refund", "Fees Reminder", "Payment Reminder"};

    private final Context context;
    private final ResultCallback callback;

    public FeeFetchTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<WallPost> doInBackground(String... params) {
        String studentId = params[0];
        String databaseId = params[1];

        DatabaseHelper helper = new DatabaseHelper(context);
        ArrayList<WallPost> posts = WallFetchTask.readPosts(helper, helper.getWallPosts(studentId, databaseId), studentId, CARD_TYPES);

        for (WallPost wallPost : posts) {
            if (wallPost.CardType.equalsIgnoreCase("Payment Reminder")) {
                wallPost.CardType = "Fees Reminder";
                wallPost.Message_Type = "Payment Reminder";
                wallPost.CreateTime = wallPost.MessageCreatedOn;
            }
        }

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
