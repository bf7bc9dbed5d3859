package com.valtaren;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class for activities. Reports foreground/background state changes
 * to MylyApplication.
 *
 * @see android.support.v7.app.AppCompatActivity
 */

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reports foreground and every pause reports background, so subclasses that
        // override these methods must keep calling super.
        MylyApplication.enterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MylyApplication.enterBackground();
    }

    /*
    * Passes this activity to the application class.
    */
    protected void registerWithApplication() {
        ((MylyApplication)getApplication()).checkForUpdate(this);
    }
}
