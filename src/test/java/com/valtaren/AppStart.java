package com.valtaren;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as the host and the stand-in school server (stubs/server) on
 * the port strings.xml names: it creates MylyApplication, launches SplashActivity and follows each activity the
 * app starts, printing which screen shows and saving a PNG of it under target/screens/. Services the app starts
 * are created and started with their intents as Android would, and their broadcasts reach the screens. The host
 * does only the phone's part; the user's steps are given in order in -Dstart.taps, each made on the screen that
 * shows then, once the services it started have ended: "id" taps that view, "id=text" types the text into it. The
 * id is looked up on the screen, else in the dialog in front of it (an AlertDialog's buttons are button1 and
 * button2). The screens' clock runs with the run's. After the last step, once the services have ended, the screen
 * is saved as it is then.
 * Run: mvn test -Dtest=AppStart -Dstart.taps=skip_textview
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final long WAIT_MS = Long.getLong("start.wait", 6000);
    /** How long a screen is left alone (Splash moves on after 2 s) before the next step is made on it. */
    private static final long IDLE_BEFORE_TAP_MS = 3000;
    /** How long the run waits for the services it started to end. */
    private static final long SERVICE_WAIT_MS = 120000;

    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /** The services running, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @Test
    public void start() throws Exception {
        Deque<String> taps = new ArrayDeque<>();
        String given = System.getProperty("start.taps", "");
        if (!given.isEmpty()) taps.addAll(Arrays.asList(given.split(",")));
        File dir = new File("target/screens");
        dir.mkdirs();

        // Android creates the manifest's providers at process start; Robolectric does not. A phone has an ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a7b9d2468");
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = null;
        int shown = 0;
        while (next != null && shown < 10) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            shown++;
            save(activity, new File(dir, shown + "-" + type.getSimpleName() + ".png"));
            next = waitForNextActivity(activity, taps);
        }
        save(activity, new File(dir, (shown + 1) + "-" + activity.getClass().getSimpleName() + "-last.png"));
    }

    private Intent waitForNextActivity(Activity activity, Deque<String> taps) throws Exception {
        long last = System.currentTimeMillis(), busySince = last;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started == null) started = app.getNextStartedActivity();
            if (started != null && started.getComponent() != null) return started;
            long now = System.currentTimeMillis();
            if (runServices() && now - busySince < SERVICE_WAIT_MS) {
                last = now;
            } else if (!taps.isEmpty() && now - last > IDLE_BEFORE_TAP_MS) {
                step(activity, taps.poll());
                last = busySince = System.currentTimeMillis();
                continue;
            } else if (taps.isEmpty() && now - last > WAIT_MS) {
                return null;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps the view of the step's id, or types the text after "=" into it. */
    private void step(Activity activity, String step) {
        String[] parts = step.split("=", 2);
        View view = find(activity, parts[0]);
        System.out.println((parts.length > 1 ? "TYPE " : "TAP ") + parts[0] + (view == null ? " (not on this screen)" : ""));
        if (view != null && parts.length > 1) {
            ((TextView) view).setText(parts[1]);
        } else if (view != null) {
            view.performClick();
        }
    }

    /** The view of that id name (the app's, else android's) on the screen, else in the dialog in front of it. */
    private static View find(Activity activity, String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) id = res.getIdentifier(name, "id", "android");
        if (id == 0) return null;
        View view = activity.findViewById(id);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; view == null && i >= 0; i--) {
            if (dialogs.get(i).isShowing()) view = dialogs.get(i).findViewById(id);
        }
        return view;
    }

    /**
     * Creates and starts each service the app asked for, as Android would (a running one gets the new start), and
     * destroys those that stopped themselves. Returns whether one still runs.
     */
    private boolean runServices() throws Exception {
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                System.out.println("SERVICE " + name.substring(name.lastIndexOf('.') + 1));
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (Iterator<ServiceController<? extends Service>> i = services.values().iterator(); i.hasNext(); ) {
            ServiceController<? extends Service> service = i.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                i.remove();
            }
        }
        return !services.isEmpty();
    }

    private void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + file.getName().replaceFirst("\\.png$", "") + " -> " + file.getPath());
    }
}
