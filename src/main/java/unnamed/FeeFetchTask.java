package unnamed;

import android.content.Context;

import com.valtaren.model.wall.WallPost;

import java.util.ArrayList;

/**
 * Loads the fee cards of the wall (Fee, Fees Receipt, Fees Refund, Fees Reminder and Payment
 * Reminder), in wall order. Params are {studentId, databaseId}. The unread count arrives through
 * onProgress, the posts through onResult.
 *
 * The fee list shows a payment reminder as a "Fees Reminder" card whose Message_Type stays
 * "Payment Reminder": FeeListFragment opens it as one, and FeeDetailsFragment then reads the due
 * date from CreateTime. On the wall that date is in MessageCreatedOn, so it is copied across, and
 * CreateDate ("yyyy-MM-dd HH:mm:ss" there) is given as "yyyy-MM-dd'T'HH:mm:ss", the form WallAdapter
 * reads a Fees Reminder card's date in.
 */
public class FeeFetchTask extends WallFetchTask {

    public FeeFetchTask(Context context, ResultCallback callback) {
        super(context, callback, "Fee", "Fees Receipt", "Fees Refund", "Fees Reminder", "Payment Reminder");
    }

    @Override
    protected ArrayList<WallPost> doInBackground(String... params) {
        ArrayList<WallPost> posts = super.doInBackground(params);

        for (WallPost wallPost : posts) {
            if (wallPost.CardType.equalsIgnoreCase("Payment Reminder")) {
                wallPost.CardType = "Fees Reminder";
                wallPost.Message_Type = "Payment Reminder";
                wallPost.CreateTime = wallPost.MessageCreatedOn;
                wallPost.CreateDate = wallPost.CreateDate.replace(' ', 'T');
            }
        }
        return posts;
    }
}
