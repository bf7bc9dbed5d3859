package com.valtaren;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsScreensTest {

    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    @Test
    public void explore() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ic_nine_dot_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.more_options_fee_container, R.id.more_options_message_container, R.id.more_options_exam_result_container}) {
            View v = main.findViewById(id);
            System.out.println("ENTRY " + main.getResources().getResourceEntryName(id) + " " + (v == null ? null : v.getVisibility()));
            if (v != null) { v.performClick(); Intent i = shadowOf(main).getNextStartedActivity(); System.out.println("  -> " + i + " " + (i == null ? null : i.getExtras())); }
        }
        View edit = main.findViewById(R.id.student_edit_button);
        System.out.println("EDIT " + edit);
        if (edit != null) { edit.performClick(); Intent i = shadowOf(main).getNextStartedActivity(); System.out.println("  -> " + i + " " + (i == null ? null : i.getExtras())); }
    }
}
