package com.valtaren;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    @Test
    public void explore() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ic_event_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = main.findViewById(R.id.calendar_title_textview);
        System.out.println("TITLE " + title.getText() + " shown=" + title.isShown());
        CompactCalendarView cal = main.findViewById(R.id.compactcalendar_view);
        System.out.println("CAL events " + cal.getEventsForMonth(new java.util.Date()));
        main.findViewById(R.id.ic_prev_imageview).performClick();
        main.findViewById(R.id.ic_prev_imageview).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TITLE " + title.getText());
        RecyclerView rv = main.findViewById(R.id.event_recycler_view);
        System.out.println("RV " + rv.getAdapter().getItemCount() + " empty " + ((TextView) main.findViewById(R.id.empty_view)).getText());
    }
}
