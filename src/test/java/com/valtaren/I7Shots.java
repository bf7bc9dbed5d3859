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
