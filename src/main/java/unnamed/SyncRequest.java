package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Gets the local database ready before a fresh login is written to it. Opening it for writing
 * creates or upgrades the tables the first time, which is too slow for the main thread. The
 * callback's onResult gets Boolean.TRUE when the database opened and Boolean.FALSE when it did
 * not.
 */
public class SyncRequest extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "SyncRequest";

    private final Context context;
    private final ResultCallback callback;

    public SyncRequest(Context context, ResultCallback callback) {
        // The application context outlives the screen that started the task.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The helper shares one open database with every other helper, so it is not closed.
            SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
            return database != null && database.isOpen();
        } catch (Exception e) {
            Log.e(TAG, "database could not be opened", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean opened) {
        callback.onResult(opened);
    }
}
