/*
 * Shows a title-less dialog holding one image that spins while the dialog is visible. The
 * constructor builds the view tree in code, and show starts the rotation each time the dialog is
 * displayed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.voicegateway.pozo.holycross.R;

public class SyncSpinnerDialog extends Dialog {

	private ImageView spinnerImage;
	
    public SyncSpinnerDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();

        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);
        setTitle(null);
        // Back presses and outside touches cannot close the dialog, so the owner must call
        // dismiss.
        setCancelable(false);
        setOnCancelListener(null);
        
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerImage = new ImageView(context);
        spinnerImage.setImageResource(R.drawable.ic_popup_sync_1);
        layout.addView(spinnerImage, spinnerParams);
        addContentView(layout, spinnerParams);
    }
    
    @Override
    public void show() {
    	try {
    		super.show();
    		// Pivots at half the image's own width and height, so the image turns about its
    		// centre. With a linear interpolator and a 2000 ms duration, it makes one even turn
    		// every two seconds, without end.
    		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    		anim.setInterpolator(new LinearInterpolator());
    		anim.setRepeatCount(Animation.INFINITE);
    		anim.setDuration(2000);
    		// Start animating the image
    		spinnerImage.setAnimation(anim);
    		spinnerImage.startAnimation(anim);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
}
