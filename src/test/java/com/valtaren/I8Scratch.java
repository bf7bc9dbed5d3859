package com.valtaren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I8Scratch {
    @Rule public SchoolServerRule server = new SchoolServerRule();

    static void save(Activity a, String name) throws Exception {
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 480), Math.max(root.getHeight(), 800), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/i8/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallDetailsActivity.class).putExtra("MessageId", "401").putExtra("CardType", "Gallery");
        WallDetailsActivity album = Robolectric.buildActivity(WallDetailsActivity.class, intent).setup().visible().get();
        save(album, "album");
        RecyclerView grid = album.findViewById(R.id.galley_detail_recyclerview);
        grid.getChildAt(1).findViewById(R.id.gallery_item_imageview).performClick();
        Intent s = shadowOf(album).getNextStartedActivity();
        GalleryDetailActivity slider = Robolectric.buildActivity(GalleryDetailActivity.class, s).setup().visible().get();
        save(slider, "slider");
        slider.findViewById(R.id.slider_comment_count_textview).performClick();
        GalleryDetailActivity comments = Robolectric.buildActivity(GalleryDetailActivity.class, shadowOf(slider).getNextStartedActivity()).setup().visible().get();
        save(comments, "comments");
    }
}
