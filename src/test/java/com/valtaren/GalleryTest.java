package com.valtaren;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    @Test
    public void galleryTab() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.ic_gallery_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albums = main.findViewById(R.id.gallery_album_recyclerview);
        SchoolServerRule.idleUntil(() -> albums.getAdapter().getItemCount() == 2);
        layout(albums);
        System.out.println("ALBUM " + ((TextView) albums.getChildAt(0).findViewById(R.id.album_count_textview)).getText());
        albums.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        System.out.println("OPEN " + open + open.getExtras());
    }
}
