package com.valtaren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Temporary (i13): PNGs of the quiz screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class I13Shots {
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    private static void save(Activity a, String name) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/i13/" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.container)).setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.more_options_quiz_container).performClick();
        QuizActivity list = Robolectric.buildActivity(QuizActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SchoolServerRule.idleUntil(() -> ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        save(list, "list");
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.recycler_view);
        rv.getChildAt(1).findViewById(R.id.wall_bottom_icon_container2).performClick();
        QuizActivity detail = Robolectric.buildActivity(QuizActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        save(detail, "detail");
        detail.findViewById(R.id.take_quiz_button).performClick();
        QuizActivity q = Robolectric.buildActivity(QuizActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        q.findViewById(R.id.quiz_option_two).performClick();
        save(q, "question");
        q.findViewById(R.id.next_button_quiz).performClick();
        q.findViewById(R.id.quiz_option_one).performClick();
        q.findViewById(R.id.end_quiz_button).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        QuizActivity r = Robolectric.buildActivity(QuizActivity.class, shadowOf(q).getNextStartedActivity()).setup().get();
        save(r, "result");
    }
}
