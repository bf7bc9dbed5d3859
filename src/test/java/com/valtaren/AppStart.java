package com.valtaren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as the host: it creates MylyApplication, launches
 * SplashActivity and follows each activity the app starts, printing which screen shows and saving a PNG
 * of it under target/screens/. The host does only the phone's part; the user's taps are given in order
 * as view id names in -Dstart.taps (e.g. skip_textview), each made on the screen that shows next.
 * Run: mvn test -Dtest=AppStart -Dstart.taps=skip_textview
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final long WAIT_MS = Long.getLong("start.wait", 6000);
    /** How long a screen is left alone (Splash moves on after 2 s) before the next tap is made on it. */
    private static final long IDLE_BEFORE_TAP_MS = 3000;

    @Test
    public void start() throws Exception {
        Deque<String> taps = new ArrayDeque<>();
        String given = System.getProperty("start.taps", "");
        if (!given.isEmpty()) taps.addAll(Arrays.asList(given.split(",")));
        File dir = new File("target/screens");
        dir.mkdirs();

        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        int shown = 0;
        while (next != null && shown < 10) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            shown++;
            File png = new File(dir, shown + "-" + type.getSimpleName() + ".png");
            save(activity, png);
            System.out.println("SCREEN " + shown + ": " + type.getSimpleName() + " -> " + png.getPath());
            next = waitForNextActivity(activity, taps);
        }
    }

    private Intent waitForNextActivity(Activity activity, Deque<String> taps) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long shown = System.currentTimeMillis(), end = shown + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started == null) started = app.getNextStartedActivity();
            if (started != null && started.getComponent() != null) return started;
            if (!taps.isEmpty() && System.currentTimeMillis() - shown > IDLE_BEFORE_TAP_MS) {
                String id = taps.poll();
                View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
                System.out.println("TAP " + id + (view == null ? " (not on this screen)" : ""));
                if (view != null) view.performClick();
                continue;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
