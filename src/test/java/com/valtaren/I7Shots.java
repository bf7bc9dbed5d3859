package com.valtaren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.WallAdapter;

import static org.robolectric.Shadows.shadowOf;

/** Scratch (i7): screenshots of each card's detail screen, opened from the wall. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I7Shots {
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    @Test
    public void shots() throws Exception {
        int student = Integer.getInteger("i7.student", 1001);
        SyncedApp.loginAndSync(server, student);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.wall_recyclerview);
        SchoolServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        WallAdapter adapter = (WallAdapter) list.getAdapter();
        new File("/tmp/i7/shots").mkdirs();
        int n = adapter.getFilteredPosts().size();
        for (int i = 0; i < n; i++) {
            WallPost post = adapter.getFilteredPosts().get(i);
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h == null) { System.out.println("I7 no holder " + i); continue; }
            View card = h.itemView.findViewById(R.id.wall_cardview);
            card.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            System.out.println("I7 card " + i + " " + post.CardType + " " + post.MessageServerID + " -> " + (next == null ? null : next.getComponent().getShortClassName() + " " + next.getExtras()));
            if (next == null || !next.getComponent().getClassName().endsWith("WallDetailsActivity")) continue;
            Activity d = Robolectric.buildActivity(WallDetailsActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            save(d, new File("/tmp/i7/shots/" + student + "-" + i + "-" + post.CardType.replace(' ', '_') + ".png"));
        }
    }

    @Test
    public void paths() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        new File("/tmp/i7/shots").mkdirs();
        Activity compose = Robolectric.buildActivity(ComposeMessaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView teachers = compose.findViewById(R.id.teacher_recyclerview);
        System.out.println("I7 teachers list " + teachers);
        save(compose, new File("/tmp/i7/shots/p-compose.png"));
        if (teachers != null) {
            teachers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.teacher_profile_imageview).performClick();
            Intent next = shadowOf(compose).getNextStartedActivity();
            System.out.println("I7 profile -> " + next.getExtras());
            Activity d = Robolectric.buildActivity(WallDetailsActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(d, new File("/tmp/i7/shots/p-teacher.png"));
        }
        Activity clubs = Robolectric.buildActivity(OptionsDetialActivity.class, new Intent().putExtra("OptionType", "Club/Houses")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(clubs, new File("/tmp/i7/shots/p-clubs.png"));
        RecyclerView cl = clubs.findViewById(R.id.fee_recyclerview);
        for (int i = 0; i < cl.getAdapter().getItemCount(); i++) {
            cl.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(clubs).getNextStartedActivity();
            System.out.println("I7 club -> " + next.getExtras());
            Activity d = Robolectric.buildActivity(WallDetailsActivity.class, next).setup().get();
            SchoolServerRule.idleUntil(() -> true);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            save(d, new File("/tmp/i7/shots/p-club" + i + ".png"));
        }
        Activity tt = Robolectric.buildActivity(OptionsDetialActivity.class, new Intent().putExtra("OptionType", "TimeTable")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(tt, new File("/tmp/i7/shots/p-tt.png"));
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
