package com.valtaren.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a message in a system overlay window for three seconds, then stops itself.
 */
public class PopupService extends Service {

    private WindowManager windowManager;
    private View popupView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed brings no intent, so there is no message to show.
        if (intent == null) {
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }
        String message = intent.getStringExtra("message");
        showPopup(message, startId);
        // START_STICKY lets the system restart the service after it is killed.
        return Service.START_STICKY;
    }

    private void showPopup(String message, final int startId) {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A popup still showing from an earlier start is replaced by this one.
        if (popupView != null)
            windowManager.removeView(popupView);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated with a null parent because the view is attached to the WindowManager, not to a
        // layout.
        popupView = inflater.inflate(R.layout.popup_payment_init, null);

        TextView messageView = popupView.findViewById(R.id.popup_message);

        messageView.setText(message);


        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // FLAG_NOT_FOCUSABLE above keeps key input with the app underneath. The popup is anchored
        // at the top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        windowManager.addView(popupView, params);

        final Timer timer = new Timer();

        // dismiss the popup after three seconds
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // This runs on the Timer's thread. Cancelling ends that thread, and stopSelf leads
                // to onDestroy, which removes the view. It is ignored once a later start showed a
                // newer popup, whose own timer stops the service.
                timer.cancel();
                stopSelf(startId);
            }
        }, 3000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // popupView is null if the service is destroyed before showPopup has run.
        if (popupView != null)
            windowManager.removeView(popupView);
    }
}
