/*
 * Asks the user for access in a non-cancelable dialog whose notification and storage rows can be
 * hidden, and reports the choice through a PermissionCallback. showPermissionDialog sets the flags
 * and the callback before show. This order matters because onCreate, run on the first show, reads
 * them to hide rows and wire the buttons.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.voicegateway.pozo.holycross.R;

public class PermissionDialog extends Dialog {

    protected PermissionCallback callback;
    protected boolean hideStorage;
    protected boolean hideNotification;

    private View notificationContainer;
    private View storageContainer;

    /**
     * The callback must be non-null, since both buttons call it without a check. Creating the
     * dialog with the constructor alone leaves it null.
     */
    public static void showPermissionDialog(Context context, boolean hideNotification, boolean hideStorage, PermissionCallback callback) {
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.hideNotification = hideNotification;
        dialog.hideStorage = hideStorage;
        dialog.callback = callback;
        dialog.show();
    }

    public PermissionDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();

        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_permission);
        notificationContainer = findViewById(R.id.dialog_notification_container);
        storageContainer = findViewById(R.id.dialog_storage_container);
        Button cancel = findViewById(R.id.dialog_cancel_button);
        Button allow = findViewById(R.id.dialog_allow_button);
        View divider = findViewById(R.id.divider2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDeny();
                // cancel closes the dialog. The cancel listener was cleared in the constructor, so
                // nothing else runs afterwards.
                cancel();
            }
        });
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAllow();
                cancel();
            }
        });
        if (hideNotification) {
            notificationContainer.setVisibility(View.GONE);
            // The single divider hides when either row hides, so it disappears if one or both rows
            // are gone.
            divider.setVisibility(View.GONE);
        }
        if (hideStorage) {
            storageContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

}
