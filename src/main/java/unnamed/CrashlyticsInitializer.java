package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

/**
 * Starts crash reporting once per process. Both the application and the splash screen call it;
 * as with Fabric.with, only the first call counts and later calls are ignored.
 */
public class CrashlyticsInitializer {

    private static Crashlytics activeKit;

    /**
     * Keeps the kit and records which build is running, so that every later crash report names
     * the app version.
     */
    public static synchronized void initialize(Context context, Crashlytics kit) {
        if (activeKit != null) {
            return;
        }
        activeKit = kit;
        String packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            Crashlytics.log("started " + packageName + " " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.log("started " + packageName);
        }
    }
}
