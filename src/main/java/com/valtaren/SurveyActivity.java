/*
 * Hosts one of four parent-survey screens, chosen by the "OptionType" extra, and adds it as the
 * first back-stack entry in R.id.quiz_container, passing on extras such as "WallPost", "resultId"
 * and the survey start time. A floating menu of leave, message, special-request and fee shortcuts
 * is built once and wired by setMenuClickListeners. updateMenuButtons fills it from per-student
 * menu rows, and it is hidden again for the result, detail and question screens. While resumed, a
 * receiver on the sync broadcast listens for logout. onBackPressed closes the menu, jumps to the
 * first entry above a SurveyResultFragment, and on the last entry hands a SurveyQuestionFragment
 * the press through confirmEndSurvey instead of finishing.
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
import com.valtaren.fragment.ParentSurveyDetailFragment;
import com.valtaren.fragment.ParentSurveyFragment;
import com.valtaren.fragment.SurveyQuestionFragment;
import com.valtaren.fragment.SurveyResultFragment;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import unnamed.DatabaseHelper;
import unnamed.UserSession;

public class SurveyActivity extends BaseAppCompatActivity {

    /**
     * Assigned only in onCreate. onBackPressed tests it, so it reflects the starting screen rather
     * than whichever fragment is currently on top.
     */
    private BaseFragment currentFragment = null;
    /**
     * Registered in onResume and unregistered in onPause, so logout broadcasts are only seen while
     * this screen is in the foreground.
     */
    private BroadcastReceiver syncReceiver;

    /**
     * Created in code by initFloatingButtons. Only the ones updateMenuButtons attaches appear in
     * floatingMenu.
     */
    private FloatingActionButton applyLeaveButton, composeMessageButton, sendRequestButton, payFeesButton;
    private FloatingActionMenu floatingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        setSupportActionBar((Toolbar) findViewById(R.id.detail_toolbar));
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        String openerType = getIntent().getStringExtra("OptionType");
        // A missing type closes the screen before buttons or receiver exist. Finishing inside
        // onCreate also skips onResume and onPause, so the receiver methods never see a null
        // receiver.
        if (openerType == null) {
            finish();
            return;
        }

        // initFloatingButtons also wires the click listeners. It must run before
        // updateMenuButtons, which attaches these same buttons.
        initFloatingButtons();
        updateMenuButtons();

        // Only "ParentSurveyList" keeps whatever visibility updateMenuButtons chose. The other
        // branches hide the menu afterwards, overriding it.
        if (openerType.equals("ParentSurveyList")) {
            currentFragment = ParentSurveyFragment.newInstance();

        } else if (openerType.equals("SurveyResult")) {
            floatingMenu.setVisibility(View.GONE);
            int resultId = getIntent().getIntExtra("resultId", 0);
            WallPost wallPost = (WallPost) getIntent().getSerializableExtra("WallPost");

            // The id travels as a String, e.g. 7 becomes "7", or "0" when the extra is missing.
            currentFragment = SurveyResultFragment.newInstance(resultId + "", wallPost);

        } else if (openerType.equals("ParentSurvey")) {
            floatingMenu.setVisibility(View.GONE);
            WallPost wallPost = (WallPost) getIntent().getSerializableExtra("WallPost");
            currentFragment = ParentSurveyDetailFragment.newInstance(wallPost);

        } else if (openerType.equals("SurveyQuestion")) {
            floatingMenu.setVisibility(View.GONE);
            int resultId = getIntent().getIntExtra("resultId", 0);
            int resultServerId = getIntent().getIntExtra("ResultServerId", 0);
            String surveyStartAppDateTime = getIntent().getStringExtra("surveyStartAppDateTime");
            boolean isSurveySynced = getIntent().getBooleanExtra("isSurveySynced", false);
            WallPost wallPost = (WallPost) getIntent().getSerializableExtra("WallPost");
            // The question screen receives the local and server result ids (0 if absent), the
            // start time string, and a synced flag defaulting to false.
            currentFragment = SurveyQuestionFragment.newInstance(wallPost, resultId, resultServerId, surveyStartAppDateTime, isSurveySynced);
        }

        // Any other type leaves currentFragment null, so no fragment is added and the activity
        // stays open with an empty container.
        if (currentFragment != null)
            showFragment();

        // Acts only when the "com.valtaren.Action" extra equals "Logout", ignoring case. It
        // then opens LoginActivity with both logout flags and closes this screen.
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("onReceive ", "onReceive");
                String action = intent.getStringExtra("com.valtaren.Action");
                if (action != null)
                    if (action.equalsIgnoreCase("Logout")) {
                        Intent logoutIntent = new Intent(SurveyActivity.this, LoginActivity.class);
                        logoutIntent.putExtra("isLogout", true);
                        logoutIntent.putExtra("isUserLogout", true);
                        startActivity(logoutIntent);
                        finish();
                    }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Errors from unregistering are printed rather than thrown, so pausing continues.
            unregisterReceiver(syncReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.voicegateway.pozo.holycross.SYNC_BROADCAST");
        // The permission argument limits delivery to senders holding
        // SyncIntentService.BROADCAST_PERMISSION.
        registerReceiver(syncReceiver, filter, SyncIntentService.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onBackPressed() {
        // While the menu is open, back only closes it.
        if (floatingMenu.isOpened()) {
            floatingMenu.close(true);
            return;
        }

        // Only an empty stack finishes here. A single entry goes to the stackIndex 0 branch below
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            finish();
        } else {
            // Example: 3 entries give stackIndex 2, and that entry's name is looked up as a
            // fragment tag. This works because showFragment names entries after the fragment
            // class.
            int stackIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
            if (stackIndex > 0) {
                String fragmentTag = getSupportFragmentManager().
                        getBackStackEntryAt(stackIndex).
                        getName();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment instanceof SurveyResultFragment) {
                    int id = getSupportFragmentManager().getBackStackEntryAt(0).getId();
                    // Popping back to the first entry's id leaves only the starting screen.
                    getSupportFragmentManager().popBackStack(id, 0);
                } else {
                    // Any other top fragment is popped one entry at a time.
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                // Exactly one entry is left. A survey opened as "SurveyQuestion" asks its fragment
                // through confirmEndSurvey instead of closing, and any other starting screen
                // finishes.
                if (currentFragment instanceof SurveyQuestionFragment) {
                    ((SurveyQuestionFragment)currentFragment).confirmEndSurvey();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Adds rather than replaces, using the fragment's class name both as its tag and as the
     * back-stack entry name, so onBackPressed can find it by tag.
     */
    private void showFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.quiz_container, currentFragment, currentFragment.getClass().getName())
                .addToBackStack(currentFragment.getClass().getName())
                .commit();

    }

    /**
     * Gives all four buttons the same size and colors with their own label and icon, then wires
     * their listeners. None is attached to the menu here.
     */
    private void initFloatingButtons() {
        floatingMenu = findViewById(R.id.floating_menu);
        applyLeaveButton = new FloatingActionButton(SurveyActivity.this);
        composeMessageButton = new FloatingActionButton(SurveyActivity.this);
        sendRequestButton = new FloatingActionButton(SurveyActivity.this);
        payFeesButton = new FloatingActionButton(SurveyActivity.this);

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

        // Touching outside the open menu closes it.
        floatingMenu.setClosedOnTouchOutside(true);

        setMenuClickListeners();
    }

    /**
     * Each listener shuts the menu without animation before opening its screen. Three reuse
     * OptionsDetialActivity and differ only in the "OptionType" extra.
     */
    private void setMenuClickListeners() {
        applyLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent intent = new Intent(SurveyActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "ApplyLeave");
                startActivity(intent);
            }
        });

        composeMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent intent = new Intent(SurveyActivity.this, ComposeMessaActivity.class);
                startActivity(intent);
            }
        });

        sendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent intent = new Intent(SurveyActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "SendSpecialReuqest");
                startActivity(intent);
            }
        });

        payFeesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent intent = new Intent(SurveyActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "DueFeeList");
                // MessageServerID goes as the String "-1" and feeAmount as a Double of 0.0, so the
                // receiver must read them with the matching getters.
                intent.putExtra("MessageServerID", "-1");
                intent.putExtra("feeAmount", Double.valueOf(0.0));
                startActivity(intent);
            }
        });
    }

    /**
     * Queries getMenuStatus under four fixed ids for the signed-in student. A button is added only
     * when the first row's MenuIsActive is 1; a null or empty cursor, or any other value, skips
     * it. Example: if only the "14" row is 1, just payFeesButton is added and the menu becomes
     * visible.
     */
    private void updateMenuButtons() {
        // Starting from an empty menu keeps repeated calls from duplicating buttons.
        floatingMenu.removeAllMenuButtons();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        int studentId = UserSession.getInstance(SurveyActivity.this).getStudentId();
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
            // Closed before the cursor variable is reused for the next id.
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


        // The menu is shown only if at least one button was added; otherwise it is removed from
        // layout.
        if (isOptionActive) {
            floatingMenu.setVisibility(View.VISIBLE);
        } else {
            floatingMenu.setVisibility(View.GONE);
        }
    }

}
