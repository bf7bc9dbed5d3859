package com.valtaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import unnamed.DatabaseHelper;

import static org.robolectric.Shadows.shadowOf;

/** Scratch (i9): screenshots of the More screens. Deleted before the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I9Shots {
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    @Test
    public void shots() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).setDefaultStudent("1001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ic_nine_dot_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        new File("/tmp/i9/shots").mkdirs();
        I7Shots.save(main, new File("/tmp/i9/shots/more.png"));
        String[] types = {"Fee", "Messages", "ExamResultList", "Profile", "Handbook"};
        for (String t : types) {
            Intent i = new Intent(main, OptionsDetialActivity.class).putExtra("OptionType", t).putExtra("isImageExist", false);
            Activity a = Robolectric.buildActivity(OptionsDetialActivity.class, i).setup().get();
            for (int k = 0; k < 10; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
            I7Shots.save(a, new File("/tmp/i9/shots/" + t + ".png"));
        }
    }
}
