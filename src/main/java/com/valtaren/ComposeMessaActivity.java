/*
 * Hosts either a teacher list or a message form in one container, picked by whether the launching
 * intent carries an employee name, and listens for sync broadcasts while it is alive. The receiver
 * is registered in onCreate and unregistered in onDestroy. A logout action opens the login screen
 * and a data reset closes this screen; any other broadcast asks the current fragment to refresh.
 * Fragments report their selections back through onFragmentSelected, which swaps what the
 * container shows.
 */
package com.valtaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;

import com.valtaren.fragment.BaseFragment;
import com.valtaren.fragment.CreateMessageFragment;
import com.valtaren.fragment.TeacherListFragment;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import unnamed.FragmentListener;

/**
 * An {@link BaseAppCompatActivity} that composes a message.
 */
public class ComposeMessaActivity extends BaseAppCompatActivity implements FragmentListener {
    private BroadcastReceiver syncReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_messa);

        // The isReply extra picks the keyboard mode: replies resize the window so the input stays
        // visible, and every other launch keeps the keyboard hidden on entry.
        if(getIntent().getBooleanExtra("isReply",false)){
            // Enable adjustResize mode for the activity
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // Keep the soft keyboard hidden
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        String facultyName = getIntent().getStringExtra("EmployeeName");
        String facultyId = getIntent().getStringExtra("EmployeeId");
        BaseFragment fragment;
        // With no employee name the user must first pick a teacher; with one, the form opens
        // straight away for that name and the id, which is passed on as read, even if null.
        if(facultyName == null) {
            fragment = TeacherListFragment.newInstance();
        } else {
            fragment = CreateMessageFragment.newInstance(facultyName, facultyId);
        }
        // The first fragment goes through the same replace transaction as later selections.
        onFragmentSelected(fragment);

        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("onReceive ","onReceive");
                String action = intent.getStringExtra("com.valtaren.Action");
                // Actions are compared ignoring case, so "logout" also matches.
                if (action != null && action.equalsIgnoreCase("Logout")) {
                    Intent logoutIntent = new Intent(ComposeMessaActivity.this, LoginActivity.class);
                    // LoginActivity reads both flags: isLogout shows the session-expired message,
                    // and isUserLogout skips registerWithApplication in onStart.
                    logoutIntent.putExtra("isLogout",true);
                    logoutIntent.putExtra("isUserLogout",true);
                    startActivity(logoutIntent);
                    ComposeMessaActivity.this.finish();
                } else if(action != null && action.equalsIgnoreCase("DataReset")) {
                    ComposeMessaActivity.this.finish();
                } else {
                    // Any other broadcast, including one with no action extra, counts as a data
                    // update.
                    String msgCount = intent.getStringExtra("com.valtaren.MESSAGE_COUNT");
                    updateMessageCount(msgCount);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.voicegateway.pozo.holycross.SYNC_BROADCAST");
        // The permission argument limits delivery to senders that hold
        // SyncIntentService.BROADCAST_PERMISSION.
        registerReceiver(syncReceiver, intentFilter, SyncIntentService.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(syncReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentSelected(BaseFragment fragment) {
        // replace drops whatever the container held, and with no back stack entry Back leaves the
        // activity instead of returning to the earlier fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void updateMessageCount(String msgCount) {
        BaseFragment curFragment;
        if(getSupportFragmentManager().getFragments() != null) {
            // The first fragment the manager reports is taken as the current one, since replace
            // keeps only one in the container; the cast requires it to be a BaseFragment.
            curFragment = (BaseFragment) getSupportFragmentManager().getFragments().get(0);
            if(curFragment != null)
                curFragment.refresh();
        }
    }
}
