/*
 * Hosts one of four quiz screens, chosen by the "OptionType" extra, and adds it as the first
 * back-stack entry in R.id.quiz_container, passing on extras such as "WallPost" and "resultId". A
 * floating menu offers leave, message, special-request and fee shortcuts. updateMenuButtons fills
 * it from per-student menu rows in DatabaseHelper, and the detail, question and result screens
 * then hide it again. While the activity is resumed, a receiver on the sync broadcast watches for
 * a logout signal. onBackPressed closes an open menu first, then walks the fragment back stack,
 * jumping to the first entry when a QuizResultFragment is on top.
 */
package com.valtaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.valtaren.fragment.BaseFragment;
import com.valtaren.fragment.QuizDetailFragment;
import com.valtaren.fragment.QuizFragment;
import com.valtaren.fragment.QuizQuestionFragment;
import com.valtaren.fragment.QuizResultFragment;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import unnamed.DatabaseHelper;
import unnamed.UserSession;

public class QuizActivity extends BaseAppCompatActivity {

    /**
     * Set once in onCreate. It stays null for an unrecognized "OptionType", and then nothing is
     * added to the container.
     */
    private BaseFragment currentFragment = null;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only hears
     * broadcasts while this screen is in the foreground.
     */
    private BroadcastReceiver syncReceiver;

    /**
     * Built in code by initFloatingButtons rather than inflated. updateMenuButtons decides which
     * of them are attached to floatingMenu.
     */
    private FloatingActionButton applyLeaveButton, composeMessageButton, sendRequestButton, payFeesButton;
    private FloatingActionMenu floatingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        // The toolbar must be installed before getSupportActionBar is called, or that call would
        // not return a bar backed by this toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.detail_toolbar));
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        String openerType = getIntent().getStringExtra("OptionType");
        // Without an "OptionType" there is nothing to show, so the screen closes before the menu
        // or receiver is set up. Calling finish() inside onCreate also skips onResume and onPause,
        // so the null receiver is never registered or unregistered.
        if (openerType == null) {
            finish();
            return;
        }

        // initFloatingButtons must run first, because updateMenuButtons attaches these button
        // objects and the listeners below are set on them.
        initFloatingButtons();
        updateMenuButtons();

        // Each listener closes the menu without animation, so it is already shut when the user
        // comes back, and then opens its screen. Three of them reuse OptionsDetialActivity and
        // differ only in the "OptionType" they pass.
        applyLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent intent = new Intent(QuizActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "ApplyLeave");
                startActivity(intent);
            }
        });

        composeMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent intent = new Intent(QuizActivity.this, ComposeMessaActivity.class);
                startActivity(intent);
            }
        });

        sendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent intent = new Intent(QuizActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "SendSpecialReuqest");
                startActivity(intent);
            }
        });

        payFeesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent intent = new Intent(QuizActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "DueFeeList");
                // MessageServerID is sent as the string "-1", not an int, and feeAmount as a
                // Double of 0.0. The receiving screen must read them with the matching getters.
                intent.putExtra("MessageServerID", "-1");
                intent.putExtra("feeAmount", Double.valueOf(0.0));
                startActivity(intent);
            }
        });

        // Each branch reads only the extras it needs. getIntExtra falls back to 0 and
        // getSerializableExtra to null when an extra is absent. Hiding floatingMenu here overrides
        // the VISIBLE that updateMenuButtons may have set, because it runs afterwards; only
        // "QuizList" keeps the menu.
        if (openerType.equals("QuizResult")) {
            floatingMenu.setVisibility(View.GONE);
            int resultId = getIntent().getIntExtra("resultId", 0);
            WallPost wallPost = (WallPost) getIntent().getSerializableExtra("WallPost");

            // The result id is passed as a String: 12 becomes "12", and a missing extra becomes
            // "0".
            currentFragment = QuizResultFragment.newInstance(resultId + "", wallPost);

        } else if (openerType.equals("QuizList")) {

            currentFragment = QuizFragment.newInstance();

        } else if (openerType.equals("Quiz")) {
            floatingMenu.setVisibility(View.GONE);
            WallPost wallPost = (WallPost) getIntent().getSerializableExtra("WallPost");
            currentFragment = QuizDetailFragment.newInstance(wallPost);

        } else if (openerType.equals("QuizQuestion")) {
            floatingMenu.setVisibility(View.GONE);
            int resultId = getIntent().getIntExtra("resultId", 0);
            int resultServerId = getIntent().getIntExtra("ResultServerId", 0);
            String quizStartAppDateTime = getIntent().getStringExtra("quizStartAppDateTime");
            boolean isQuizSynced = getIntent().getBooleanExtra("isQuizSynced", false);
            WallPost wallPost = (WallPost) getIntent().getSerializableExtra("WallPost");
            // The question screen gets both the local and the server result id (each 0 if absent),
            // the start time string, and a synced flag that defaults to false.
            currentFragment = QuizQuestionFragment.newInstance(wallPost, resultId, resultServerId, quizStartAppDateTime, isQuizSynced);
        }

        // An unknown type leaves currentFragment null, so the container stays empty while the
        // activity stays open.
        if (currentFragment != null)
            showFragment();

        // Only reacts to a broadcast whose "com.valtaren.Action" extra equals "Logout",
        // ignoring case. That case opens LoginActivity with both logout flags and closes this
        // screen. A null action is ignored.
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("onReceive ", "onReceive");
                String action = intent.getStringExtra("com.valtaren.Action");
                if (action != null)
                    if (action.equalsIgnoreCase("Logout")) {
                        Intent logoutIntent = new Intent(QuizActivity.this, LoginActivity.class);
                        logoutIntent.putExtra("isLogout", true);
                        logoutIntent.putExtra("isUserLogout", true);
                        startActivity(logoutIntent);
                        finish();
                    }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // An open menu absorbs the back press and is closed with animation.
        if (floatingMenu.isOpened()) {
            floatingMenu.close(true);
            return;
        }

        // With zero or one entry, popping would leave the container empty, so the activity closes
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            // Count is at least 2 here, so stackIndex is at least 1. Example: with 3 entries the
            // top is index 2. Its entry name is used as a fragment tag, which matches only for
            // entries named after their fragment class, as showFragment does.
            int stackIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
            if (stackIndex > 0) {
                String fragmentTag = getSupportFragmentManager().
                        getBackStackEntryAt(stackIndex).
                        getName();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment instanceof QuizResultFragment) {
                    // Popping back to the first entry's id leaves only the starting screen.
                    int id = getSupportFragmentManager().getBackStackEntryAt(0).getId();
                    getSupportFragmentManager().popBackStack(id, 0);
                } else {
                    // Any other top fragment is removed one entry at a time.
                    getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // A failure while unregistering is printed instead of thrown, so the pause still
            // completes.
            unregisterReceiver(syncReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.voicegateway.pozo.holycross.SYNC_BROADCAST");
        // Passing SyncIntentService.BROADCAST_PERMISSION means only senders holding that
        // permission reach syncReceiver.
        registerReceiver(syncReceiver, filter, SyncIntentService.BROADCAST_PERMISSION, null);
    }


    /**
     * Adds rather than replaces, and tags the fragment and names the back-stack entry after the
     * fragment class. onBackPressed looks the fragment up by that name.
     */
    private void showFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.quiz_container, currentFragment, currentFragment.getClass().getName())
                .addToBackStack(currentFragment.getClass().getName())
                .commit();

    }

    /**
     * Creates the four buttons with the same size and colors but their own labels and icons. It
     * attaches none of them, so each shows only once updateMenuButtons adds it.
     */
    private void initFloatingButtons() {
        floatingMenu = findViewById(R.id.floating_menu);
        applyLeaveButton = new FloatingActionButton(QuizActivity.this);
        composeMessageButton = new FloatingActionButton(QuizActivity.this);
        sendRequestButton = new FloatingActionButton(QuizActivity.this);
        payFeesButton = new FloatingActionButton(QuizActivity.this);

        applyLeaveButton.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        applyLeaveButton.setLabelText("Apply For Leave");
        applyLeaveButton.setImageResource(R.drawable.ic_description_white);
        applyLeaveButton.setColorNormal(getResources().getColor(R.color.colorBlueButton));
        applyLeaveButton.setColorPressed(getResources().getColor(R.color.colorAccent));

        composeMessageButton.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        composeMessageButton.setLabelText("Compose Message");
        composeMessageButton.setImageResource(R.drawable.ic_edit_white);
        composeMessageButton.setColorNormal(getResources().getColor(R.color.colorBlueButton));
        composeMessageButton.setColorPressed(getResources().getColor(R.color.colorAccent));

        sendRequestButton.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        sendRequestButton.setLabelText("Send Request");
        sendRequestButton.setImageResource(R.drawable.ic_special_request_white);
        sendRequestButton.setColorNormal(getResources().getColor(R.color.colorBlueButton));
        sendRequestButton.setColorPressed(getResources().getColor(R.color.colorAccent));

        payFeesButton.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        payFeesButton.setLabelText("Pay Fees");
        payFeesButton.setImageResource(R.drawable.ic_pay_fees);
        payFeesButton.setColorNormal(getResources().getColor(R.color.colorBlueButton));
        payFeesButton.setColorPressed(getResources().getColor(R.color.colorAccent));

        // A tap outside the expanded menu closes it.
        floatingMenu.setClosedOnTouchOutside(true);
    }

    /**
     * Asks getMenuStatus for this student's row under four fixed ids and adds the paired button
     * only when that row's MenuIsActive column is 1. A null cursor, an empty cursor or any other
     * value leaves the button out. Example: if only the "41" and "12" rows are 1,
     * sendRequestButton and applyLeaveButton are added and the menu is shown; if none are, the
     * menu is hidden.
     */
    private void updateMenuButtons() {
        // Clearing first keeps a repeated call from adding the same buttons twice.
        floatingMenu.removeAllMenuButtons();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // The session's student id is passed to each lookup as a String.
        int studentId = UserSession.getInstance(QuizActivity.this).getStudentId();
        // true once any of the menu options is active
        boolean isOptionActive = false;

        Cursor cursor = databaseHelper.getMenuStatus(studentId + "", "14");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("MenuIsActive")) == 1) {
                    floatingMenu.addMenuButton(payFeesButton);
                    isOptionActive = true;
                }
            }
            // Each cursor is closed before the variable is reused for the next lookup.
            cursor.close();
        }

        cursor = databaseHelper.getMenuStatus(studentId + "", "41");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("MenuIsActive")) == 1) {
                    floatingMenu.addMenuButton(sendRequestButton);
                    isOptionActive = true;
                }
            }
            cursor.close();
        }

        cursor = databaseHelper.getMenuStatus(studentId + "", "45");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("MenuIsActive")) == 1) {
                    floatingMenu.addMenuButton(composeMessageButton);
                    isOptionActive = true;
                }
            }
            cursor.close();
        }

        cursor = databaseHelper.getMenuStatus(studentId + "", "12");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("MenuIsActive")) == 1) {
                    floatingMenu.addMenuButton(applyLeaveButton);
                    isOptionActive = true;
                }
            }
            cursor.close();
        }


        // Visibility depends only on whether at least one button was added above.
        if (isOptionActive) {
            floatingMenu.setVisibility(View.VISIBLE);
        } else {
            floatingMenu.setVisibility(View.GONE);
        }
    }

}
