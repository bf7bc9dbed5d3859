/*
 * Shows a non-cancelable, title-less dialog with a progress bar whose value the caller pushes
 * through updateProgress. showDialog creates and shows the dialog in one call, which runs onCreate
 * and so finds the bar before any update.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

public class HorizontalProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView progressText;

    public static HorizontalProgressDialog showDialog(Context context) {
        HorizontalProgressDialog dialog = new HorizontalProgressDialog(context);
        dialog.show();

        return dialog;
    }

    public HorizontalProgressDialog(Context context) {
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
        setContentView(R.layout.dialog_horizontal_progress);
        progressBar = findViewById(R.id.pb);
        progressText = findViewById(R.id.tv);
        // A max of 100 makes the value a percentage, so updateProgress(45) fills 45 of 100 units.
        // Calling updateProgress before the first show finds progressBar still null.
        progressBar.setMax(100);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

}
