package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.valtaren.model.sync.GpsClubData;

import java.util.ArrayList;

/**
 * Loads the student's transport routes from the local database. Params are {studentId,
 * databaseId}.
 *
 * The routes arrive first through onProgress as three ArrayLists of GpsClubData: bus, car and
 * private. Then onResult delivers the live-tracking flags of the three modes in the same order as
 * "b@c@p", where "1" means at least one route of that mode is tracked, e.g. "1@0@1".
 */
public class ActiveVehicleTask extends AsyncTask<String, Object, String> {

    private final Context context;
    private final ResultCallback callback;

    public ActiveVehicleTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        String studentId = params[0];
        String databaseId = params[1];

        ArrayList<GpsClubData> busRoutes = new ArrayList<>();
        ArrayList<GpsClubData> carRoutes = new ArrayList<>();
        ArrayList<GpsClubData> privateRoutes = new ArrayList<>();
        boolean busTrack = false, carTrack = false, privateTrack = false;

        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor cursor = helper.getGpsRoutes(studentId, databaseId);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    GpsClubData route = new GpsClubData();
                    route.setId(cursor.getString(cursor.getColumnIndex("ID")));
                    route.setImei(cursor.getString(cursor.getColumnIndex("Imei")));
                    route.setRouteName(cursor.getString(cursor.getColumnIndex("RouteName")));
                    route.setFromTime(cursor.getString(cursor.getColumnIndex("FromTime")));
                    route.setToTime(cursor.getString(cursor.getColumnIndex("ToTime")));

                    String transportType = cursor.getString(cursor.getColumnIndex("TransportType"));
                    boolean isTrack = cursor.getInt(cursor.getColumnIndex("IsTrack")) == 1;

                    // Any type other than bus or car is a private vehicle.
                    if ("Bus".equalsIgnoreCase(transportType)) {
                        busRoutes.add(route);
                        busTrack |= isTrack;
                    }
                    else if ("Car".equalsIgnoreCase(transportType)) {
                        carRoutes.add(route);
                        carTrack |= isTrack;
                    }
                    else {
                        privateRoutes.add(route);
                        privateTrack |= isTrack;
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        publishProgress(busRoutes, carRoutes, privateRoutes);

        return (busTrack ? "1" : "0") + "@" + (carTrack ? "1" : "0") + "@" + (privateTrack ? "1" : "0");
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        callback.onProgress(values);
    }

    @Override
    protected void onPostExecute(String trackFlags) {
        callback.onResult(trackFlags);
    }
}
