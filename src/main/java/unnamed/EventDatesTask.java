package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Collects the calendar marks of a student. Params are {studentId}. Every day of a holiday becomes
 * a red calendar Event, delivered first through onProgress as one ArrayList. Every day of an
 * event is delivered through onResult as an ArrayList of Dates, which the calendar marks in its
 * own colour.
 */
public class EventDatesTask extends AsyncTask<String, ArrayList<Event>, ArrayList<Date>> {

    private final Context context;
    private final ResultCallback callback;

    public EventDatesTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<Date> doInBackground(String... params) {
        String studentId = params[0];
        int holidayColor = context.getResources().getColor(R.color.colorRed);

        ArrayList<Event> holidays = new ArrayList<>();
        ArrayList<Date> eventDates = new ArrayList<>();

        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor cursor = helper.getEventDates(studentId);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String cardType = cursor.getString(cursor.getColumnIndex("CardType"));
                    Date fromDate = DateUtils.parseDate("yyyyMMdd", cursor.getString(cursor.getColumnIndex("FromDate")));
                    Date toDate = DateUtils.parseDate("yyyyMMdd", cursor.getString(cursor.getColumnIndex("ToDate")));

                    // A row whose start does not parse marks nothing; a missing end marks one day.
                    if (fromDate == null) {
                        continue;
                    }
                    if (toDate == null || toDate.before(fromDate)) {
                        toDate = fromDate;
                    }

                    Calendar day = Calendar.getInstance();
                    day.setTime(fromDate);

                    while (!day.getTime().after(toDate)) {
                        if (cardType != null && cardType.equalsIgnoreCase("Holiday")) {
                            holidays.add(new Event(holidayColor, day.getTimeInMillis(), cardType));
                        }
                        else {
                            eventDates.add(day.getTime());
                        }
                        day.add(Calendar.DATE, 1);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        publishProgress(holidays);
        return eventDates;
    }

    @Override
    @SafeVarargs
    @SuppressWarnings("unchecked")
    protected final void onProgressUpdate(ArrayList<Event>... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<Date> dates) {
        callback.onResult(dates);
    }
}
