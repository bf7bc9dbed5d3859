package com.valtaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import com.voicegateway.pozo.holycross.R;

import unnamed.DatabaseHelper;

import static org.robolectric.Shadows.shadowOf;

/** Scratch: screenshots of issue 15's screens (to be deleted). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I15Shots {
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    static void save(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(480, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("/tmp/i15/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/tmp/i15/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(50); }
    }

    @Test
    public void shots() throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        server.server().clock = Clock.fixed(LocalDate.of(2024, 12, 9).atTime(7, 30).atZone(zone).toInstant(), zone);
        SyncedApp.loginAndSync(server, 1001);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).setDefaultStudent("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionsDetialActivity.class).putExtra("OptionType", "selectRoute");
        OptionsDetialActivity a = Robolectric.buildActivity(OptionsDetialActivity.class, intent).setup().get();
        idle(40);
        save(a.getWindow().getDecorView(), "routes");
        a.findViewById(R.id.route_private_track_imageview).performClick();
        idle(5);
        Dialog d = ShadowDialog.getLatestDialog();
        save(d.getWindow().getDecorView(), "picker");
        d.dismiss();
        a.findViewById(R.id.route_car_track_imageview).performClick();
        Activity m = Robolectric.buildActivity(MapsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle(40);
        save(m.getWindow().getDecorView(), "map");
        m.finish();
    }
}
