package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Permission check that also works below Android 6, where every permission in the manifest is
 * granted at install time.
 */
public class ContextPermissions {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
