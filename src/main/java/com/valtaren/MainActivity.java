/*
 * Runs the app's main screen: four wall pages in a pager, picked by bottom icons, plus a floating
 * action menu whose buttons come from the selected student's menu flags in the local database. A
 * broadcast receiver handles sync results. On a completion it hides the spinner and may open a
 * pushed item. At launch and on each new intent, handleIntent either picks a default student and
 * syncs, or takes a push bundle and compares the stored last-sync date with the push date. It then
 * syncs first or goes straight to handlePushIntent, which switches the session to the pushed
 * student and opens a detail screen built from database rows. The UserSession, syncStatus and the
 * unread badge are shared by most methods, and the floating buttons must be created by
 * setupFloatingMenu before any listener or refreshFabMenu touches them.
 */
package com.valtaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.valtaren.model.wall.ExamInfo;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.SyncIntentService;
import com.valtaren.view.CustomViewPager;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.DialogCallback;
import unnamed.SyncSpinnerDialog;
import unnamed.UserSession;
import unnamed.WallPagerAdapter;

public class MainActivity extends BaseAppCompatActivity implements OnClickListener {

    /**
     * Swiping is turned off in onCreate, so pages change only through selectTab.
     */
    private CustomViewPager viewPager;
    private FloatingActionMenu floatingMenu;
    private FloatingActionButton applyLeaveButton;
    private FloatingActionButton composeButton;
    private FloatingActionButton specialRequestButton;
    private FloatingActionButton payFeesButton;
    private WallPagerAdapter pagerAdapter;
    private ProgressBar progressBar;

    /**
     * Index (0 to 3) of the page last chosen by selectTab, kept in step with the pager's current
     * item.
     */
    private int currentTab;
    private ImageView homeIcon;
    private ImageView eventIcon;
    private ImageView galleryIcon;
    private ImageView menuIcon;
    /**
     * Shared session that holds the parent id, the selected student id and the database id.
     * Queries read the student id from it, and selectDefaultStudent and handlePushIntent overwrite
     * it.
     */
    private UserSession session;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so it lives exactly as long
     * as the activity.
     */
    private BroadcastReceiver syncReceiver;

    /**
     * Spinner shown by showLoading(true) during a sync. Only a completion broadcast in
     * syncReceiver, through showLoading(false), takes it down.
     */
    private SyncSpinnerDialog loadingDialog;
    /**
     * Badge whose text holds the unread count as plain digits; decrementUnreadCount parses that
     * text back into a number, so nothing else may be written into it.
     */
    private TextView unreadCountView;
    private TextView newMessageView;

    /**
     * The two values syncStatus moves between. It starts pending, becomes finished on any
     * completion broadcast, and a DataReset broadcast sets it back to pending.
     */
    private final int syncPending = -1;
    private final int syncFinished = 1;
    private int syncStatus = syncPending;

    /**
     * True means the next back press only arms the exit. onBackPressed clears it and a delayed
     * task sets it back after 2000 ms.
     */
    private boolean exitConfirmPending = true;

    /**
     * Builds the screen in a fixed order: views and pager, the floating buttons and their
     * listeners, the first tab, intent handling, then the sync receiver and the date label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Created before handleIntent runs below, because the push path can call showLoading(true)
        // during onCreate.
        loadingDialog = new SyncSpinnerDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The toolbar shows only the custom layout, with no home icon and no title; zero content
        // insets let that layout span the full width.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);

        viewPager = findViewById(R.id.container);
        newMessageView = findViewById(R.id.new_message_textview);
        TextView dayTextView = findViewById(R.id.title_date_textview);

        pagerAdapter = new WallPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages (the current one plus three) alive, so switching tabs
        // doesn't rebuild fragments and adapter refreshes reach every page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPagingEnabled(false);

        session = UserSession.getInstance(this);

        homeIcon = findViewById(R.id.ic_home_imageview);
        eventIcon = findViewById(R.id.ic_event_imageview);
        galleryIcon = findViewById(R.id.ic_gallery_imageview);
        menuIcon = findViewById(R.id.ic_nine_dot_imageview);
        unreadCountView = findViewById(R.id.home_read_dot_imageview);
        progressBar = findViewById(R.id.progressBar);

        homeIcon.setOnClickListener(this);
        eventIcon.setOnClickListener(this);
        galleryIcon.setOnClickListener(this);
        menuIcon.setOnClickListener(this);

        // Must run before the listeners below, because it creates the four button objects that
        // those calls are made on.
        setupFloatingMenu();

        // Opens the due-fee list with a server id of "-1" and a zero amount, since no particular
        // fee is chosen from the menu.
        payFeesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu action closes the menu without animation before starting the next
                // screen, so the menu isn't left open when the user comes back.
                floatingMenu.close(false);
                Intent intent = new Intent(MainActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "DueFeeList");
                intent.putExtra("MessageServerID", "-1");
                intent.putExtra("feeAmount", Double.valueOf(0.00));
                startActivity(intent);
            }
        });

        applyLeaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(false);
                Intent intent = new Intent(MainActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "ApplyLeave");
                startActivity(intent);
            }
        });

        composeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(false);
                Intent intent = new Intent(MainActivity.this, ComposeMessaActivity.class);
                startActivity(intent);
            }
        });

        specialRequestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(false);
                Intent intent = new Intent(MainActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "SendSpecialReuqest");
                startActivity(intent);
            }
        });

        // Starts on page 0, which selectTab shows with the nine-dot icon selected.
        currentTab = 0;
        selectTab(currentTab);

        Intent intent = getIntent();
        // Runs after the first tab is selected, because a push can move the pager to page 1 or 2
        // and that must not be undone.
        handleIntent(intent);

        // The broadcast's action extra picks the branch: Logout, DataReset, BaseDataUpdated, or
        // anything else (null included), which counts as a finished sync.
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("OnReceive", "App Name " + getString(R.string.app_name));

                // Broadcasts that arrive while the activity is finishing are ignored, so no screen
                // is started from a closing activity.
                if (!isFinishing()) {
                    String action = intent.getStringExtra("com.valtaren.Action");

                    // A logout goes to the login screen flagged as a user logout and ends this
                    // activity.
                    if (action != null && action.equalsIgnoreCase("Logout")) {
                        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                        loginIntent.putExtra("isLogout", true);
                        loginIntent.putExtra("isUserLogout", true);
                        startActivity(loginIntent);
                        finish();
                    }
                    else if (action != null && action.equalsIgnoreCase("DataReset")) {
                        // A reset is acted on only after the last sync finished. It sets the
                        // status back to pending so that confirming the sync dialog shows the
                        // spinner; a reset that arrives while a sync is still pending does
                        // nothing.
                        if (syncStatus == syncFinished) {
                            syncStatus = syncPending;
                            showSyncDialog();
                            refreshWall("");
                        }

                    }
                    else if (action != null && action.equalsIgnoreCase("BaseDataUpdated")) {
                        // base data updates need no handling here
                    }
                    else {
                        // Any other action means a sync ended. The status is marked finished, and
                        // both the spinner and the progress bar are hidden before anything else is
                        // checked.
                        syncStatus = syncFinished;
                        showLoading(false);
                        setProgressVisible(false);

                        // A parent id of 0 sends the user to the login screen, the same test
                        // onResume makes.
                        if (session.getParentId() == 0) {
                            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                            loginIntent.putExtra("isLogout", true);
                            loginIntent.putExtra("isUserLogout", true);
                            startActivity(loginIntent);
                            finish();
                            return;
                        }

                        String messageCount = intent.getStringExtra("com.valtaren.MESSAGE_COUNT");
                        Bundle pushBundle = intent.getBundleExtra("pushBundle");

                        // Only a completion that carries a push bundle does more than hide the
                        // progress views.
                        if (pushBundle != null) {
                            String messageType = pushBundle.getString("MessageType");

                            // A bundle without a MessageType refreshes the wall for the current
                            // student, checks whether that child was deleted and rebuilds the
                            // floating menu. A bundle with a type opens the pushed item.
                            if (messageType == null) {
                                MylyApplication.isForegrounded();

                                handleDeletedChild(session.getStudentId() + "");
                                refreshWall("New Message");

                                refreshFabMenu();
                            }
                            else {
                                handlePushIntent(intent);
                            }
                        }
                    }
                }
            }
        };

        // Tapping the new-message banner hides it, moves to page 1 and reloads the wall with the
        // "New Message" type.
        newMessageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                newMessageView.setVisibility(View.GONE);
                selectTab(1);
                refreshWall("New Message");
            }
        });

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Pads the day of the month to two digits for the title: the 7th shows as "07" and the
        // 23rd as "23".
        if (day < 10) {
            dayTextView.setText("0" + day);
        }
        else {
            dayTextView.setText("" + day);
        }

        IntentFilter filter = new IntentFilter("com.voicegateway.pozo.holycross.SYNC_BROADCAST");
        // Registered with the sync service's permission, so only senders that hold it can deliver
        // to this receiver.
        registerReceiver(syncReceiver, filter, SyncIntentService.BROADCAST_PERMISSION, null);

        // When opened from login, initData is skipped; otherwise it runs once here.
        boolean isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        if (!isFromLogin) {
            initData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(syncReceiver);
    }

    /**
     * On each return to the screen, closes the menu, checks that a parent is logged in and
     * refreshes the per-student views.
     */
    @Override
    protected void onResume() {
        super.onResume();

        floatingMenu.close(false);

        // finish() does not end this method, so the flag check below still runs when the user is
        // sent to login.
        if (session.getParentId() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isLogout", true);
            intent.putExtra("isUserLogout", true);
            startActivity(intent);
            finish();
        }

        // While the session's reset flag is 1, the badge, the deleted-child check and the menu
        // rebuild are all skipped.
        if (session.getResetFlag() != 1) {
            updateUnreadCount();
            handleDeletedChild(session.getStudentId() + "");
            refreshFabMenu();
        }
    }

    /**
     * Only request code 1000 is looked at; it reads a search key from the result and logs it.
     * Results for request code 1, used by the quiz, survey and map screens, get no handling here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            String searchKey = data.getStringExtra("SearchKey");

            Log.e("MainActivity", "Search key " + searchKey);
        }
    }

    /**
     * The first press closes an open floating menu. Otherwise two presses within 2000 ms close the
     * screen: a press at 0 s shows the toast and a press at 1.5 s finishes, while a press at 2.5 s
     * only re-arms.
     */
    @Override
    public void onBackPressed() {
        if (floatingMenu.isOpened()) {
            floatingMenu.close(true);
        }
        else {
            if (!exitConfirmPending) {
                finish();
            }
            else {
                exitConfirmPending = false;
                AppUtils.showToast(this, "Press again to exit");
                // The second press counts only while the toast shows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitConfirmPending = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * When the activity is reused, a new push takes the same path as at launch. The menu is then
     * rebuilt because the selected student may have changed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        refreshFabMenu();
    }

    /**
     * Request code 1 returns without acting on the result; other codes fall through the switch and
     * do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // the permission result needs no handling here
                }
                return;
            }
        }
    }

    /**
     * Finds the menu view and builds four buttons with the same size and colours, but adds none of
     * them. refreshFabMenu decides which buttons go into the menu.
     */
    private void setupFloatingMenu() {
        floatingMenu = findViewById(R.id.floating_menu);

        applyLeaveButton = new FloatingActionButton(this);
        composeButton = new FloatingActionButton(this);
        specialRequestButton = new FloatingActionButton(this);
        payFeesButton = new FloatingActionButton(this);

        applyLeaveButton.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        applyLeaveButton.setLabelText("Apply For Leave");
        applyLeaveButton.setImageResource(R.drawable.ic_description_white);
        applyLeaveButton.setColorNormal(getResources().getColor(R.color.colorBlueButton));
        applyLeaveButton.setColorPressed(getResources().getColor(R.color.colorAccent));

        composeButton.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        composeButton.setLabelText("Compose Message");
        composeButton.setImageResource(R.drawable.ic_edit_white);
        composeButton.setColorNormal(getResources().getColor(R.color.colorBlueButton));
        composeButton.setColorPressed(getResources().getColor(R.color.colorAccent));

        specialRequestButton.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        specialRequestButton.setLabelText("Send Request");
        specialRequestButton.setImageResource(R.drawable.ic_special_request_white);
        specialRequestButton.setColorNormal(getResources().getColor(R.color.colorBlueButton));
        specialRequestButton.setColorPressed(getResources().getColor(R.color.colorAccent));

        payFeesButton.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        payFeesButton.setLabelText("Pay Fees");
        payFeesButton.setImageResource(R.drawable.ic_pay_fees);
        payFeesButton.setColorNormal(getResources().getColor(R.color.colorBlueButton));
        payFeesButton.setColorPressed(getResources().getColor(R.color.colorAccent));

        // A touch outside the expanded menu closes it.
        floatingMenu.setClosedOnTouchOutside(true);
    }

    /**
     * Shows or hides the top progress bar; the sync receiver hides it when a sync completes.
     */
    public void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the menu, then checks four menu ids for the current student in the local database. A
     * button is added when the first row's MenuIsActive is 1, in the order pay fees, special
     * request, compose, apply leave. The whole menu is hidden if none is active; for example, if
     * only id "45" is active, the menu holds just the compose button.
     */
    private void refreshFabMenu() {
        // Clearing first lets onResume, onNewIntent and the receiver call this again and again
        // without adding the same button twice.
        floatingMenu.removeAllMenuButtons();
        DatabaseHelper helper = new DatabaseHelper(this);

        boolean isExist = false;
        int studentId = session.getStudentId();
        Cursor menuCursor = helper.getMenuStatus(studentId + "", "14");

        // A null cursor or an empty result counts as inactive for that button, and each cursor is
        // closed before the next query reuses the variable.
        if (menuCursor != null) {
            if (menuCursor.moveToFirst()) {
                boolean isActive = menuCursor.getInt(menuCursor.getColumnIndex("MenuIsActive")) == 1;
                if (isActive) {
                    floatingMenu.addMenuButton(payFeesButton);
                    isExist = true;
                }
            }

            menuCursor.close();
        }

        menuCursor = helper.getMenuStatus(studentId + "", "41");
        if (menuCursor != null) {
            if (menuCursor.moveToFirst()) {
                boolean isActive = menuCursor.getInt(menuCursor.getColumnIndex("MenuIsActive")) == 1;
                if (isActive) {
                    floatingMenu.addMenuButton(specialRequestButton);
                    isExist = true;
                }
            }

            menuCursor.close();
        }

        menuCursor = helper.getMenuStatus(studentId + "", "45");
        if (menuCursor != null) {
            if (menuCursor.moveToFirst()) {
                boolean isActive = menuCursor.getInt(menuCursor.getColumnIndex("MenuIsActive")) == 1;
                if (isActive) {
                    floatingMenu.addMenuButton(composeButton);
                    isExist = true;
                }
            }

            menuCursor.close();
        }

        menuCursor = helper.getMenuStatus(studentId + "", "12");
        if (menuCursor != null) {
            if (menuCursor.moveToFirst()) {
                boolean isActive = menuCursor.getInt(menuCursor.getColumnIndex("MenuIsActive")) == 1;
                if (isActive) {
                    floatingMenu.addMenuButton(applyLeaveButton);
                    isExist = true;
                }
            }

            menuCursor.close();
        }

        // isExist is true once any button was added, so the menu is shown only when it has
        // something in it.
        if (isExist) {
            floatingMenu.setVisibility(View.VISIBLE);
        }
        else {
            floatingMenu.setVisibility(View.GONE);
        }


    }

    /**
     * Looks up the student row. If StudentSoftDelete is 1, an alert naming the child is shown;
     * confirming it removes the child locally and moves on to another student or back to login.
     * Nothing happens if the row is missing or not flagged.
     */
    private void handleDeletedChild(final String studentId) {
        // The id is final so the dialog callback below can use it after this method returns.
        Cursor cursor = new DatabaseHelper(this).getStudent("" + studentId);

        if (cursor != null && cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
            boolean isDeleted = cursor.getInt(cursor.getColumnIndex("StudentSoftDelete")) == 1;

            if (isDeleted) {
                AppUtils.showAlertDialog(this, getString(R.string.child_deleted_msg, name), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // The callback opens its own helper and cursor, because the outer cursor
                        // is already closed by the time the user confirms.
                        DatabaseHelper helper = new DatabaseHelper(MainActivity.this);
                        helper.deleteStudent(studentId);

                        session.clearSelectedStudent();
                        Cursor checkCursor = helper.getStudents(session.getParentId());

                        // If the parent still has students, one is picked as default and synced;
                        // with none left, the user goes to login as a user logout.
                        if (checkCursor != null && checkCursor.moveToFirst()) {
                            selectDefaultStudent();
                        }
                        else {

                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            intent.putExtra("isUserLogout", true);
                            startActivity(intent);
                            finish();
                        }

                        if (checkCursor != null) {
                            checkCursor.close();
                        }
                    }
                });

            }
        }

        // Closed on every path, whether or not the alert was shown.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Hides the keyboard, moves the pager, records the index and highlights the matching icon.
     * Indexes outside 0 to 3 still move the pager but change no icon.
     */
    private void selectTab(int index) {
        hideKeyboard();
        viewPager.setCurrentItem(index);
        currentTab = index;

        switch (index) {
            // Page 0 selects the nine-dot icon, and pages 1, 2 and 3 select the notification,
            // event and gallery icons; see onClick for which view leads to which page.
            case 0:
                highlightHomeTab();
                break;

            case 1:
                highlightNotificationTab();
                break;

            case 2:
                highlightEventTab();
                break;

            case 3:
                highlightGalleryTab();
                break;
        }
    }

    /**
     * Makes sure the session has a student and starts a sync. An id above 0 already in the session
     * is synced as it is. Otherwise the parent's students are scanned: the first row with
     * isDefault above 0 wins. A lone student is taken, marked default and announced with the sync
     * dialog. If there are several students and none is default, the first row is used the same
     * way. Every case ends by tagging crash reports with the chosen id.
     */
    private void selectDefaultStudent() {
        int loginId = session.getParentId();
        int studentId = session.getStudentId();
        String databaseId = session.getDatabaseId();

        // Example: for a parent with three students where the second has isDefault 1, the loop
        // stops at the second and it is synced without the dialog.
        if (studentId <= 0) {

            DatabaseHelper helper = new DatabaseHelper(this);
            Cursor studentCursor = helper.getStudents(loginId);

            if (studentCursor != null && studentCursor.moveToFirst()) {
                do {
                    boolean isDefault = studentCursor.getInt(studentCursor.getColumnIndex("isDefault")) > 0;
                    if (isDefault) {
                        studentId = studentCursor.getInt(studentCursor.getColumnIndex("StudentServer_ID"));
                        databaseId = studentCursor.getString(studentCursor.getColumnIndex("DatabaseID"));

                        session.setStudentId(studentId);
                        session.setDatabaseId(databaseId);
                        break;
                    }
                    else if (studentCursor.getCount() == 1) {
                        studentId = studentCursor.getInt(studentCursor.getColumnIndex("StudentServer_ID"));
                        databaseId = studentCursor.getString(studentCursor.getColumnIndex("DatabaseID"));

                        session.setStudentId(studentId);
                        session.setDatabaseId(databaseId);

                        helper.setDefaultStudent("" + studentId);
                        showSyncDialog();
                        refreshWall("");

                        break;
                    }
                }
                while (studentCursor.moveToNext());
            }

            // An id found in the loop is synced here. This includes the lone-student case, whose
            // dialog and wall refresh run just before this sync starts.
            if (studentId > 0) {

                startSync(false);
            }
            else if (studentCursor != null && studentCursor.moveToFirst()) {
                studentId = studentCursor.getInt(studentCursor.getColumnIndex("StudentServer_ID"));
                databaseId = studentCursor.getString(studentCursor.getColumnIndex("DatabaseID"));

                session.setStudentId(studentId);
                session.setDatabaseId(databaseId);

                startSync(false);
                helper.setDefaultStudent("" + studentId);
                showSyncDialog();
                refreshWall("");
            }

            if (studentCursor != null) {
                studentCursor.close();
            }
        }
        else {
            startSync(false);
        }

        // With no students at all, the id stays at its starting value and that value is what gets
        // tagged.
        Crashlytics.setUserIdentifier(studentId + "");
    }

    /**
     * Tells the user a sync is running. Confirming shows the spinner only while syncStatus is
     * still pending, because the only thing that dismisses it is a completion broadcast; a spinner
     * shown after the sync had finished would have nothing to close it.
     */
    private void showSyncDialog() {
        AppUtils.showAlertDialog(this, getString(R.string.msg_sync), new DialogCallback() {
            @Override
            public void onConfirm() {
                if (syncStatus == syncPending) {
                    showLoading(true);
                }
            }
        });
    }

    /**
     * Each of the four highlight methods sets exactly one icon to its selected drawable and the
     * other three to their plain ones, so the last one called fixes the look.
     */
    private void highlightNotificationTab() {
        homeIcon.setImageResource(R.drawable.ic_action_notification_selected);
        eventIcon.setImageResource(R.drawable.ic_action_event);
        galleryIcon.setImageResource(R.drawable.ic_action_gallery);
        menuIcon.setImageResource(R.drawable.ic_action_home);
    }

    private void highlightEventTab() {
        homeIcon.setImageResource(R.drawable.ic_action_notification);
        eventIcon.setImageResource(R.drawable.ic_action_event_selected);
        galleryIcon.setImageResource(R.drawable.ic_action_gallery);
        menuIcon.setImageResource(R.drawable.ic_action_home);
    }

    private void highlightGalleryTab() {
        homeIcon.setImageResource(R.drawable.ic_action_notification);
        eventIcon.setImageResource(R.drawable.ic_action_event);
        galleryIcon.setImageResource(R.drawable.ic_action_gallery_selected);
        menuIcon.setImageResource(R.drawable.ic_action_home);
    }

    private void highlightHomeTab() {
        homeIcon.setImageResource(R.drawable.ic_action_notification);
        eventIcon.setImageResource(R.drawable.ic_action_event);
        galleryIcon.setImageResource(R.drawable.ic_action_gallery);
        menuIcon.setImageResource(R.drawable.ic_action_home_selected);
    }

    /**
     * Maps the bottom views to pages as they are wired: the home view opens page 1, the event view
     * page 2, the gallery view page 3 and the nine-dot view page 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ic_home_imageview:
                selectTab(1);
                break;

            case R.id.ic_event_imageview:
                selectTab(2);
                break;

            case R.id.ic_gallery_imageview:
                selectTab(3);
                break;

            case R.id.ic_nine_dot_imageview:
                selectTab(0);
                break;
        }
    }

    /**
     * Passes the type to the adapter and then recounts the badge. Callers pass "" after a reset or
     * a default pick, "New Message" from the receiver and the banner, and null from the push path.
     */
    public void refreshWall(String messageType) {
        pagerAdapter.refresh(messageType);
        updateUnreadCount();
    }

    /**
     * Forwards a single-item refresh to the adapter, which finds the fragment by tab id and
     * position.
     */
    public void refreshFragment(int tabId, int position, boolean isNew, boolean isCancelledEvent) {
        pagerAdapter.refreshFragment(tabId, position, isNew, isCancelledEvent);
    }

    /**
     * Closes the soft keyboard for the focused view. It does nothing when no view has focus, and
     * any exception is printed and ignored.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts unread items for the current student from today up to 15 days ahead. Both bounds are
     * "yyyyMMdd" strings. Calendar.add carries into the next month, so the 20th of a 30-day month
     * gives an upper bound on the 5th of the next month. The badge shows the count and hides when
     * it is below 1; an empty result leaves the badge as it was.
     */
    public void updateUnreadCount() {
        String currentDate = DateUtils.formatNow("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 15);

        Date date = new Date(calendar.getTimeInMillis());
        String strDate = DateUtils.formatDate("yyyyMMdd", date);

        DatabaseHelper helper = new DatabaseHelper(this);

        Cursor cursor = helper.getUnreadCount(session.getStudentId() + "", currentDate, "" + strDate);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int unread = cursor.getInt(cursor.getColumnIndex("unread"));
                unreadCountView.setText(unread + "");
                Log.e("Unread", "getUnreadCount " + unread);

                if (unread < 1) {
                    unreadCountView.setVisibility(View.GONE);
                }
                else {
                    unreadCountView.setVisibility(View.VISIBLE);
                }
            }

            cursor.close();
        }
    }

    /**
     * Lowers the badge by one without a database query, clamped at 0: "3" becomes "2", and "0"
     * stays "0" and is hidden. Empty badge text leaves everything unchanged, and this method never
     * makes a hidden badge visible.
     */
    public void decrementUnreadCount() {
        String countText = unreadCountView.getText().toString();
        Log.e("Unread", "UnreadCount " + countText);

        if (countText != null && countText.trim().length() > 0) {
            int unreadCount = Integer.parseInt(countText);
            unreadCount = unreadCount - 1;

            if (unreadCount < 0) {
                unreadCount = 0;
            }

            unreadCountView.setText(unreadCount + "");
            if (unreadCount < 1) {
                unreadCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the background sync for the session's student. Passing true also shows the spinner,
     * which stays up until a completion broadcast reaches the receiver.
     */
    public void startSync(boolean showDialog) {
        SyncIntentService.startSync(this, session.getStudentId() + "");

        if (showDialog) {
            showLoading(true);
        }
    }

    /**
     * Shows or hides the spinner. Hiding checks isShowing first, and any exception from show or
     * dismiss, such as one thrown when the window is gone, is printed and ignored.
     */
    public void showLoading(boolean isLoading) {
        try {
            if (isLoading) {
                loadingDialog.show();
            }
            else {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides what a launch or new intent does. Without a push bundle it selects the default
     * student. With one, the pushed student must exist locally, or nothing happens. Conflict
     * pushes open at once. Otherwise the stored last-sync date decides: with no date, or a
     * comparison of zero or less, a sync starts carrying the push bundle; a positive comparison
     * opens the item directly.
     */
    private void handleIntent(Intent intent) {
        Bundle pushBundle = intent.getBundleExtra("pushBundle");

        if (pushBundle == null) {
            selectDefaultStudent();
        }
        else {
            String memId = pushBundle.getString("MemberID");
            String suggestionDate = pushBundle.getString("suggestionDate");
            DatabaseHelper helper = new DatabaseHelper(this);
            Cursor cursor = helper.getStudent(memId);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String messageType = pushBundle.getString("MessageType", "");

                    // Quiz and survey result conflicts skip the date check and open straight away.
                    if (messageType != null && (messageType.equalsIgnoreCase("QuizResultConflict") || messageType.equalsIgnoreCase("SurveyResultConflict"))) {
                        handlePushIntent(intent);
                    }
                    else {

                        // The first element is taken as the stored sync value and the second as
                        // the database id.
                        String[] params = helper.getLastSyncInfo(memId);
                        String columnValue = params[0];
                        String databaseId = params[1];

                        String url;
                        // The branch depends on the app_request string resource. The first keeps
                        // the value from getLastSyncInfo and puts the database id into an extras
                        // bundle. The other picks a section key from the message type and reloads
                        // the value with getLastSyncDate.
                        if (getString(R.string.app_request).equalsIgnoreCase("eSchoolPlus")) {
                            Bundle extras = intent.getBundleExtra("extras");

                            if (extras == null) {
                                extras = new Bundle();
                            }

                            Log.e("handleIntent", "studentId " + memId);
                            Log.e("handleIntent", "databaseId " + databaseId);
                            Log.e("handleIntent", "app " + getString(R.string.app_name));
                            extras.putString("com.valtaren.service.extra.DataId", databaseId);
                        }
                        else {
                            // pick the key the sync stores this section's last sync date under, which decides if the push is already stored
                            if (messageType.equalsIgnoreCase("QuizCreate") || messageType.equalsIgnoreCase("QuizResultConflict")) {
                                url = "quiz";
                            }
                            else if (messageType.toLowerCase().contains("gallaryupdaion")) {
                                url = "gallery";
                            }
                            else if (messageType.equals("FeesCancel") || messageType.equals("FeesReceipt")) {
                                url = "FeeReceipt";
                            }
                            else if (messageType.equalsIgnoreCase("resultpublishV2") || messageType.equalsIgnoreCase("coresultpublishV2") ||
                                    messageType.equalsIgnoreCase("batchresultpublish") || messageType.toLowerCase().contains("resultpublish") ||
                                    messageType.equalsIgnoreCase("Examcreate") || messageType.equalsIgnoreCase("ExamUpdate") ||
                                    messageType.equalsIgnoreCase("examcancelled") || messageType.equalsIgnoreCase("ExamcreateV2") ||
                                    messageType.equalsIgnoreCase("ExamUpdateV2") || messageType.equalsIgnoreCase("examcancelledV2")
                                    || messageType.equalsIgnoreCase("examreminderV2")) {

                                url = "ExamData";

                            }
                            else if (messageType.toLowerCase().contains("event")) {
                                url = "PostSyncDataWithDateEventData";
                            }
                            else if (messageType.toLowerCase().contains("admin") || messageType.toLowerCase().contains("parent message")
                                    || messageType.toLowerCase().contains("message") || messageType.toLowerCase().contains("special request")
                                    || messageType.toLowerCase().contains("leave")) {
                                url = "PostSyncDataWithDateMessageData";
                            }
                            else if (messageType.toLowerCase().contains("advertisement")) {
                                url = "PostSyncDataWithDateAdvtData";
                            }
                            else if (messageType.toLowerCase().contains("newsletter")) {
                                url = "PostSyncDataWithDateNewsletterData";
                            }
                            else if (messageType.toLowerCase().contains("notice")) {
                                url = "PostSyncDataWithDateNoticeData";
                            }
                            else if (messageType.contains("COURSEWORK") || messageType.contains("courseworkreminder")) {
                                url = "PostSyncDataWithDateAssignmentData";
                            }
                            else if (messageType.toLowerCase().contains("attendance")) {
                                url = "PostSyncDataWithDateAttendanceData";
                            }
                            else if (messageType.toLowerCase().contains("holiday")) {
                                url = "PostSyncDataWithDateHolidayData";
                            }
                            else if (messageType.toLowerCase().contains("timetable")) {
                                url = "PostSyncDataWithDateTimeTableData";
                            }
                            else if (messageType.equalsIgnoreCase("resultpublishV2") || messageType.equalsIgnoreCase("coresultpublishV2") ||
                                    messageType.equalsIgnoreCase("batchresultpublish") || messageType.toLowerCase().contains("resultpublish") ||
                                    messageType.equalsIgnoreCase("Examcreate") || messageType.equalsIgnoreCase("ExamUpdate") ||
                                    messageType.equalsIgnoreCase("examcancelled") || messageType.equalsIgnoreCase("ExamcreateV2") ||
                                    messageType.equalsIgnoreCase("ExamUpdateV2") || messageType.equalsIgnoreCase("examcancelledV2")
                                    || messageType.equalsIgnoreCase("examreminderV2") || messageType.equalsIgnoreCase("other result published")
                                    || messageType.equalsIgnoreCase("result published")) {

                                url = "PostSyncDataWithDateExamData";
                            }
                            else if (messageType.toLowerCase().contains("fees") || messageType.toLowerCase().contains("feesreminder") ||
                                    messageType.equals("FeesCancel") || messageType.equals("FeesReceipt") ||
                                    messageType.equals("uploadedfee") || messageType.equals("FeesRefund")) {

                                url = "PostSyncDataWithDateFeesData";
                            }
                            else if (messageType.toLowerCase().contains("study")) {
                                url = "PostSyncDataWithDateStudyData";
                            }
                            else if (messageType.toLowerCase().contains("career")) {
                                url = "PostSyncDataWithDateCareerData";
                            }
                            else if (messageType.toLowerCase().contains("survey")) {
                                url = "GetStudentParentSurveyCompressed";
                            }
                            else {
                                url = "";
                            }

                            columnValue = helper.getLastSyncDate(memId, databaseId, url);
                        }

                        // With no stored date, the sync is started with the push bundle and the
                        // spinner shown. The item is opened later by the receiver if the
                        // completion broadcast carries a bundle with a MessageType.
                        if (columnValue == null || columnValue.trim().length() == 0) {
                            showLoading(true);
                            SyncIntentService.startSyncWithExtras(this, pushBundle.getString("MemberID"), pushBundle);
                        }
                        else {
                            // Cuts fractional seconds and replaces the T separator, so a value
                            // shaped like yyyy-MM-ddTHH:mm:ss.fff becomes yyyy-MM-dd HH:mm:ss, the
                            // pattern the comparison uses. The push date gets the same T
                            // replacement.
                            if (columnValue.contains(".")) {
                                columnValue = columnValue.substring(0, columnValue.indexOf("."));
                            }

                            columnValue = columnValue.replace("T", " ");
                            suggestionDate = suggestionDate.replace("T", " ");

                            int compare = DateUtils.compareDates(columnValue, suggestionDate, "yyyy-MM-dd HH:mm:ss");

                            // A result of zero or less syncs first, passing the push bundle along;
                            // a positive result opens the pushed item from the local database.
                            if (compare <= 0) {
                                showLoading(true);
                                SyncIntentService.startSyncWithExtras(this, pushBundle.getString("MemberID"), pushBundle);
                            }
                            else {
                                handlePushIntent(intent);
                            }
                        }
                    }
                }

                // The student cursor is closed whichever way the push went, including when the
                // student row was missing.
                cursor.close();
            }
        }
    }

    /**
     * Opens the item a push points at. It first moves to page 1 and makes the pushed student the
     * session's current, default student. It then refreshes the wall and branches on the message
     * type, with the first match winning. Some types open the details screen with a composite
     * "id_suffix" key, while others build a WallPost from database rows or open the quiz, survey,
     * map, compose or route screens.
     */
    private void handlePushIntent(Intent intent) {
        Bundle pushBundle = intent.getBundleExtra("pushBundle");

        if (pushBundle == null) {
            return;
        }

        DatabaseHelper helper = new DatabaseHelper(this);

        selectTab(1);
        String messageType = pushBundle.getString("MessageType", "");
        String databaseId = pushBundle.getString("com.valtaren.service.extra.DataId");
        String memId;

        // ETA pushes carry the student under StudentID; every other type uses MemberID.
        if (messageType != null && messageType.equalsIgnoreCase("ETA")) {
            memId = pushBundle.getString("StudentID");
        }
        else {
            memId = pushBundle.getString("MemberID");
        }

        // An empty or "0" student id stops here, after the switch to page 1 has already happened.
        if (memId == null || memId.trim().length() == 0 || memId.equals("0")) {
            return;
        }

        // A missing or "0" database id is filled from the student's row; if that row is also
        // missing, the value is kept as it was.
        if (databaseId == null || databaseId.equals("0")) {
            Cursor cursor = helper.getStudent(memId);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    databaseId = cursor.getString(cursor.getColumnIndex("DatabaseID"));
                }

                cursor.close();
            }
        }

        // The session is switched before any post is built, because every builder below queries by
        // the session's student and database id. The id is parsed as an integer, so it must be
        // decimal digits.
        helper.setDefaultStudent(memId);
        session.setStudentId(Integer.parseInt(memId));
        session.setDatabaseId(databaseId);

        Crashlytics.setUserIdentifier(memId + "");

        MylyApplication.setForegrounded(true);
        refreshWall(null);

        // Lower-case substring tests come before exact ones, so a type containing "admin" goes
        // here even if it also contains other words. "TC", "NEWSLETTER", "NOTICE" and "COURSEWORK"
        // are matched case-sensitively.
        if (messageType.toLowerCase().contains("admin")) {
            openWallDetailsById(pushBundle.getString("serverID") + "_admin", "Message");
        }
        else if (messageType.toLowerCase().contains("attendance")) {
            openWallDetailsById(pushBundle.getString("serverID") + "_attendance", "MessageQueue");
        }
        else if (messageType.toLowerCase().contains("event")) {
            openWallDetailsById(pushBundle.getString("MainServerID"), "Event");
        }
        else if (messageType.toLowerCase().contains("gallaryupdaion")) {
            openWallDetailsById(pushBundle.getString("MainServerID"), "Gallery");
        }
        else if (messageType.equals("FeesCancel") || messageType.equals("FeesReceipt") || messageType.equals("FeesRefund")) {
            // fee receipts, cancellations and refunds open no details screen
        }
        else if (messageType.toLowerCase().contains("advertisement")) {
            Log.e("advertisement ", "advertisement ");
        }
        else if (messageType.toLowerCase().contains("fees") || messageType.toLowerCase().contains("feesreminder")) {
            openWallDetailsById(pushBundle.getString("serverID"), "Fee");
        }
        else if (messageType.contains("TC")) {
            openWallDetailsById(pushBundle.getString("serverID") + "_TC", "StudentMigration");
        }
        else if (messageType.contains("NEWSLETTER")) {
            String serverId = pushBundle.getString("serverID");
            // A returned local id of "0" means no local match, so the server id is kept for the
            // lookup key; the same rule applies to notices, coursework, study and career.
            String dbId = helper.getNewsletterId(serverId);

            if (!dbId.equals("0")) {
                serverId = dbId;
            }

            openWallDetailsById(serverId + "_NewsLetter", "NewsLetter");
        }
        else if (messageType.contains("NOTICE")) {
            String serverId = pushBundle.getString("serverID");
            String dbId = helper.getNoticeId(serverId);

            if (!dbId.equals("0")) {
                serverId = dbId;
            }

            openWallDetailsById(serverId + "_Notice", "Notice");
        }
        else if (messageType.contains("COURSEWORK") || messageType.contains("courseworkreminder")) {
            String serverId = pushBundle.getString("serverID");
            String dbId = helper.getAssignmentId(serverId);

            if (!dbId.equals("0")) {
                serverId = dbId;
            }

            openWallDetailsById(serverId + "_Assignment", "Assignment");
        }
        else if (messageType.contains("Parent Message")) {
            Cursor cursor = helper.getParentMessageSender(pushBundle.getString("MainServerID"), session.getStudentId() + "");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                    String id = cursor.getString(cursor.getColumnIndex("E_EmpID"));

                    // The cursor is closed before the early return, so the close after this block
                    // runs only when no row was found.
                    cursor.close();

                    Intent compose = new Intent(this, ComposeMessaActivity.class);
                    compose.putExtra("EmployeeName", name);
                    compose.putExtra("EmployeeId", id);
                    startActivity(compose);
                    return;
                }

                cursor.close();
            }
        }
        else if (messageType.toLowerCase().contains("message")) {
            openMessage(pushBundle.getString("MainServerID"), pushBundle.getString("serverID"));
        }
        else if (messageType.toLowerCase().contains("timetable")) {
            openWallDetailsById(pushBundle.getString("serverID"), "Time Table");
        }
        else if (messageType.toLowerCase().contains("club")) {
            buildClubPost();
        }
        else if (messageType.toLowerCase().contains("group")) {
            buildGroupPost();
        }
        else if (messageType.toLowerCase().contains("leave")) {

            openWallDetailsById(pushBundle.getString("serverID") + "_leave", "MessageQueue");
        }
        else if (messageType.equalsIgnoreCase("resultpublishV2")) {
            buildExamResultPost(pushBundle.getString("MainServerID"));
        }
        else if (messageType.equalsIgnoreCase("coresultpublishV2")) {
            buildParentMessagePost(pushBundle.getString("MainServerID"));
        }
        else if (messageType.equalsIgnoreCase("batchresultpublish")) {
            buildStudentExamResultNewPost(pushBundle.getString("MainServerID"));
        }
        else if (messageType.toLowerCase().contains("resultpublish")) {
            buildStudentExamResultPost(pushBundle.getString("MainServerID"));
        }
        else if (messageType.equalsIgnoreCase("result published")) {
            buildExamResultByIdPost(pushBundle.getString("MainServerID"));
        }
        else if (messageType.toLowerCase().contains("other result published")) {
            buildParentMessageByIdPost(pushBundle.getString("MainServerID"));
        }
        else if (messageType.equalsIgnoreCase("Examcreate") || messageType.equals("ExamUpdate") || messageType.equals("examcancelled")
                || messageType.equals("examreminder")) {

            loadExamPostById(pushBundle.getString("serverID"));
        }
        else if (messageType.equalsIgnoreCase("ExamcreateV2") || messageType.equals("ExamUpdateV2") || messageType.equals("examcancelledV2")
                || messageType.equals("examreminderV2")) {

            loadExamPost(pushBundle.getString("serverID"));
        }
        else if (messageType.equalsIgnoreCase("Special Request")) {
            openWallDetailsById(pushBundle.getString("serverID") + "_Special Request", "Message");
        }
        else if (messageType.equalsIgnoreCase("ETA")) {
            // The route IMEI for the student and database goes in as the option type, and the map
            // opens with request code 1.
            Intent mapsIntent = new Intent(this, MapsActivity.class);
            mapsIntent.putExtra("OptionType", helper.getRouteImei(memId, databaseId));
            startActivityForResult(mapsIntent, 1);
        }
        else if (messageType.equalsIgnoreCase("QuizCreate")) {
            String messageId = pushBundle.getString("MainServerID");
            WallPost wallPost = buildWallPost(messageId, "Quiz");

            if (wallPost != null) {
                // Admin-posted quizzes open in result mode; others open for answering. Surveys
                // below follow the same rule.
                if (wallPost.IsAdmin) {
                    openQuiz(messageId, "QuizResult", wallPost);
                }
                else {
                    openQuiz(messageId, "Quiz", wallPost);
                }
            }
        }
        else if (messageType.equalsIgnoreCase("QuizResultConflict")) {
            String messageId = pushBundle.getString("serverID");
            WallPost wallPost = buildWallPost(messageId, "Quiz");

            if (wallPost != null) {
                openQuiz(messageId, "QuizResult", wallPost);
            }
        }
        else if (messageType.equalsIgnoreCase("Holiday")) {
            showEmployeeMessage(pushBundle.getString("serverID"), memId);
        }
        else if (messageType.equalsIgnoreCase("uploadedfee")) {
            WallPost wallPost = buildFeesReminderPost(pushBundle.getString("serverID"));

            if (wallPost != null) {
                openWallDetails(wallPost, "Fees Reminder");
            }
        }
        else if (messageType.toLowerCase().contains("study")) {
            String serverId = pushBundle.getString("serverID");
            String dbId = helper.getStudyId(serverId);

            if (!dbId.equals("0")) {
                serverId = dbId;
            }

            openWallDetailsById(serverId + "_Study", "Study");
        }
        else if (messageType.toLowerCase().contains("career")) {
            String serverId = pushBundle.getString("serverID");
            String dbId = helper.getCareerId(serverId);

            if (!dbId.equals("0")) {
                serverId = dbId;
            }

            openWallDetailsById(serverId + "_Career", "Career");
        }
        else if (messageType.toLowerCase().contains("surveycreate")) {
            String messageId = pushBundle.getString("MainServerID");
            WallPost wallPost = buildSurveyPost(messageId, "ParentSurvey");

            if (wallPost != null) {
                if (wallPost.IsAdmin) {
                    openSurvey(messageId, "SurveyResult", wallPost);
                }
                else {
                    openSurvey(messageId, "ParentSurvey", wallPost);
                }
            }
        }
        else if (messageType.equalsIgnoreCase("SurveyResultConflict")) {
            String messageId = pushBundle.getString("serverID");
            WallPost wallPost = buildSurveyPost(messageId, "ParentSurvey");

            if (wallPost != null) {
                openSurvey(messageId, "SurveyResult", wallPost);
            }
        }
        else if (messageType.toLowerCase().contains("route")) {
            openRouteOptions();
        }
        else if (messageType.equalsIgnoreCase("paymentreminder")) {
            WallPost wallPost = buildPaymentReminderPost(pushBundle.getString("serverID"));

            if (wallPost != null) {
                openWallDetails(wallPost, "Payment Reminder");
            }
        }
        else if (messageType.equalsIgnoreCase("testreminder")) {
            WallPost wallPost = buildTestReminderPost(pushBundle.getString("serverID"));

            if (wallPost != null) {
                openWallDetails(wallPost, "Test Reminder");
            }
        }
    }

    /**
     * Maps the first fees-reminder row for the current student into a WallPost, or returns null
     * when there is none. The amount travels in MessageColor, and the created date fills both
     * MessageCreatedOn and CreateDate. The cursor is closed on both paths.
     */
    private WallPost buildFeesReminderPost(String id) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getFeesReminder(id + "", session.getStudentId() + "", session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.CardType = "Fees Reminder";
                wallPost.Message_Title = "Fees Reminder";
                wallPost.Server_StudentID = session.getStudentId();
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("FeesReminderMasterID"));
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("Amount"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Notes"));
                wallPost.MessageCreatedOn = wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("CreatedOn"));
                wallPost.E_EmpName = wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));

                cursor.close();
                return wallPost;
            }
            else {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Same shape as the fees reminder. MessageCreatedOn carries the due date, CreateTime copies
     * CreateDate, and the amount goes into MessageColor.
     */
    private WallPost buildPaymentReminderPost(String id) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getPaymentReminder(id + "", session.getStudentId() + "", session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.CardType = "Payment Reminder";
                wallPost.Message_Type = "Payment Reminder";
                wallPost.Server_StudentID = session.getStudentId();
                wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("Payment_ID"));
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("Payment_Amount"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Payment_Notes"));
                wallPost.MessageCreatedOn = cursor.getString(cursor.getColumnIndex("Payment_DueDate"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("Payment_CreatedOn"));
                wallPost.CreateTime = wallPost.CreateDate;
                wallPost.E_EmpName = wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));

                cursor.close();
                return wallPost;
            }
            else {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Same shape as the payment reminder, with the test date in MessageCreatedOn and no amount.
     */
    private WallPost buildTestReminderPost(String id) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getTestReminder(id + "", session.getStudentId() + "", session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.CardType = "Test Reminder";
                wallPost.Message_Type = "Test Reminder";
                wallPost.Server_StudentID = session.getStudentId();
                wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("Test_ID"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Test_Notes"));
                wallPost.MessageCreatedOn = cursor.getString(cursor.getColumnIndex("Test_Date"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("Test_CreatedOn"));
                wallPost.CreateTime = wallPost.CreateDate;
                wallPost.E_EmpName = wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));

                cursor.close();
                return wallPost;
            }
            else {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Reads the quiz row for the session's student and database id. The card type comes from the
     * caller, and IsAdmin, set when the column is above 0, later chooses between the result view
     * and the answering view. Returns null when no row exists.
     */
    private WallPost buildWallPost(String messageId, String cardType) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getQuizPost(session.getStudentId() + "", messageId, session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.CardType = cardType;
                wallPost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("Server_StudentID"));
                wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                wallPost.messageCount = cursor.getInt(cursor.getColumnIndex("messagecount"));
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("MessageColor"));
                wallPost.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Message_Body"));
                wallPost.MessageCreatedOn = cursor.getString(cursor.getColumnIndex("MessageCreatedOn"));
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                wallPost.isDeletedEvent = cursor.getString(cursor.getColumnIndex("isDeletedEvent"));
                wallPost.UpdatedDateTime = cursor.getString(cursor.getColumnIndex("UpdatedDate"));
                wallPost.IsAdmin = cursor.getInt(cursor.getColumnIndex("IsAdmin")) > 0;
                wallPost.E_EmpName = cursor.getString(cursor.getColumnIndex("E_EmpName"));

                cursor.close();
                return wallPost;
            }
            else {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Same mapping as buildWallPost but from the survey query, and it also fills CreateDate.
     * Returns null when no row exists.
     */
    private WallPost buildSurveyPost(String messageId, String cardType) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getSurveyPost(session.getStudentId() + "", messageId, session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.CardType = cardType;
                wallPost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("Server_StudentID"));
                wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                wallPost.messageCount = cursor.getInt(cursor.getColumnIndex("messagecount"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("MessageColor"));
                wallPost.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Message_Body"));
                wallPost.MessageCreatedOn = cursor.getString(cursor.getColumnIndex("MessageCreatedOn"));
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                wallPost.isDeletedEvent = cursor.getString(cursor.getColumnIndex("isDeletedEvent"));
                wallPost.UpdatedDateTime = cursor.getString(cursor.getColumnIndex("UpdatedDate"));
                wallPost.IsAdmin = cursor.getInt(cursor.getColumnIndex("IsAdmin")) > 0;
                wallPost.E_EmpName = cursor.getString(cursor.getColumnIndex("E_EmpName"));

                return wallPost;
            }
            else {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Loads a co-result row by message id and opens it in the details screen under the card type
     * stored in the row. E_EmpName is filled from the PostedBy column. Nothing opens when no row
     * exists.
     */
    private void buildParentMessagePost(String id) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getCoExamResult(session.getStudentId() + "", id, session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.ParentMessageID = cursor.getInt(cursor.getColumnIndex("ParentMessageID"));
                wallPost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("Server_StudentID"));
                wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                wallPost.Message_Type = cursor.getString(cursor.getColumnIndex("Message_Type"));
                wallPost.messageCount = cursor.getInt(cursor.getColumnIndex("messagecount"));
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                wallPost.Message_IsRead = cursor.getInt(cursor.getColumnIndex("Message_IsRead")) > 0;
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("MessageColor"));
                wallPost.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Message_Body"));
                wallPost.MessageCreatedOn = cursor.getString(cursor.getColumnIndex("MessageCreatedOn"));
                wallPost.Message_Category = cursor.getString(cursor.getColumnIndex("Message_Category"));
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                wallPost.SchoolName = cursor.getString(cursor.getColumnIndex("SchoolName"));
                wallPost.SchoolOldlogo = cursor.getString(cursor.getColumnIndex("SchoolOldlogo"));
                wallPost.CardType = cursor.getString(cursor.getColumnIndex("CardType"));
                wallPost.isDeletedEvent = cursor.getString(cursor.getColumnIndex("isDeletedEvent"));
                wallPost.UpdatedDateTime = cursor.getString(cursor.getColumnIndex("UpdatedDateTime"));
                wallPost.IsAdmin = cursor.getInt(cursor.getColumnIndex("IsAdmin")) > 0;
                wallPost.SchoolLogo = cursor.getString(cursor.getColumnIndex("SchoolLogo"));
                wallPost.E_EmpName = cursor.getString(cursor.getColumnIndex("PostedBy"));

                openWallDetails(wallPost, wallPost.CardType);
            }

            cursor.close();
        }

    }

    //New Exam Result
    private void buildExamResultPost(String messageId) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getExamResult(session.getStudentId() + "", messageId, session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.Message_Title = "Exam Result";
                wallPost.Message_Type = "Exam Result New";
                wallPost.Message_Category = "Exam Result";
                wallPost.CardType = "Exam Result";
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("ID"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("CreatedOn"));
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("Name"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("ExamName"));
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                wallPost.IsAdmin = cursor.getInt(cursor.getColumnIndex("IsAdmin")) > 0;
                wallPost.isDeletedEvent = cursor.getString(cursor.getColumnIndex("isDeletedEvent"));
                openWallDetails(wallPost, wallPost.CardType);
            }

            cursor.close();
        }
    }

    /**
     * messageId must be a decimal integer string, since it becomes MessageServerID directly
     * instead of being read from the row.
     */
    private void buildExamResultByIdPost(String messageId) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getPublishedExamResult(session.getStudentId() + "", messageId);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.Message_Title = "Exam Result";
                wallPost.Message_Type = "Exam Result";
                wallPost.Message_Category = "Exam Result";
                wallPost.CardType = "Exam Result";
                wallPost.MessageServerID = Integer.parseInt(messageId);
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("ExamResult_CreatedOn"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("ExamTypeName"));
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));

                openWallDetails(wallPost, wallPost.CardType);
            }
        }
    }

    //other exam result
    private void buildParentMessageByIdPost(String messageId) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getOtherExamResult(session.getStudentId() + "", messageId);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                wallPost.ParentMessageID = Integer.parseInt(messageId);
                wallPost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("Server_StudentID"));
                wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                wallPost.Message_Type = cursor.getString(cursor.getColumnIndex("Message_Type"));
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("MessageColor"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Message_Body"));
                wallPost.Message_Category = cursor.getString(cursor.getColumnIndex("Message_Category"));
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                wallPost.CardType = cursor.getString(cursor.getColumnIndex("CardType"));
                wallPost.UpdatedDateTime = cursor.getString(cursor.getColumnIndex("UpdatedDateTime"));
                wallPost.E_EmpName = cursor.getString(cursor.getColumnIndex("PostedBy"));
                wallPost.MessageUniqueId = cursor.getString(cursor.getColumnIndex("MessageUniqueId"));

                openWallDetails(wallPost, wallPost.CardType);
            }
        }
    }

    //old exam
    private void buildStudentExamResultPost(String id) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getStudentExamResult(session.getStudentId() + "", id);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String resultMessage = cursor.getString(cursor.getColumnIndex("StudentExamNotes"));

                if (resultMessage == null || resultMessage.trim().length() < 1) {
                    resultMessage = "Please download attached Pdf to view result";
                }

                WallPost wallPost = new WallPost();
                wallPost.Message_Title = "Exam Result";
                wallPost.Message_Type = "StudentExamResult";
                wallPost.Message_Category = "StudentExamResult";
                wallPost.CardType = "StudentExamResult";
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("StudentExamResult_ID"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("StudentExamResultPublishedOn"));
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("StudentExamResult_ExamName"));
                wallPost.Message_Body = resultMessage;
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));

                openWallDetails(wallPost, wallPost.CardType);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    //new Exam
    private void buildStudentExamResultNewPost(String id) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getBatchExamResult(session.getStudentId() + "", session.getDatabaseId(), id);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String resultMessage = cursor.getString(cursor.getColumnIndex("StudentExamNotes"));

                if (resultMessage == null || resultMessage.trim().length() < 1) {
                    resultMessage = "Please download attached Pdf to view result";
                }

                WallPost wallPost = new WallPost();
                wallPost.Message_Title = "Exam Result";
                wallPost.Message_Type = "StudentExamResultNew";
                wallPost.Message_Category = "StudentExamResult";
                wallPost.CardType = "StudentExamResult";
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("SERID"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("ExamResultPublishedOn"));
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("ExamName"));
                wallPost.Message_Body = resultMessage;
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));

                openWallDetails(wallPost, wallPost.CardType);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Builds an exam card from the newer exam query and attaches its subject rows as ExamInfo
     * entries. It still opens the card when there are no subjects, in which case examInfoArrayList
     * is left unset.
     */
    private void loadExamPost(String messageId) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor examCursor;

        Cursor cursor = helper.getExamPostNew(session.getStudentId() + "", messageId);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                String messageType = cursor.getString(cursor.getColumnIndex("Message_Type"));
                boolean isExamCancelled = false;

                wallPost.ParentMessageID = cursor.getInt(cursor.getColumnIndex("ParentMessageID"));
                wallPost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("Server_StudentID"));
                wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                wallPost.Message_Type = messageType;
                wallPost.messageCount = cursor.getInt(cursor.getColumnIndex("messagecount"));
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                wallPost.Message_IsRead = cursor.getInt(cursor.getColumnIndex("Message_IsRead")) > 0;
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("MessageColor"));
                wallPost.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Message_Body"));
                wallPost.MessageCreatedOn = cursor.getString(cursor.getColumnIndex("MessageCreatedOn"));
                wallPost.Message_Category = cursor.getString(cursor.getColumnIndex("Message_Category"));
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                wallPost.SchoolName = cursor.getString(cursor.getColumnIndex("SchoolName"));
                wallPost.SchoolOldlogo = cursor.getString(cursor.getColumnIndex("SchoolOldlogo"));
                wallPost.CardType = cursor.getString(cursor.getColumnIndex("CardType"));
                wallPost.isDeletedEvent = cursor.getString(cursor.getColumnIndex("isDeletedEvent"));
                wallPost.UpdatedDateTime = cursor.getString(cursor.getColumnIndex("UpdatedDateTime"));
                wallPost.IsAdmin = cursor.getInt(cursor.getColumnIndex("IsAdmin")) > 0;
                wallPost.SchoolLogo = cursor.getString(cursor.getColumnIndex("SchoolLogo"));
                wallPost.E_EmpName = cursor.getString(cursor.getColumnIndex("PostedBy"));

                // An admin row with isDeletedEvent "1" is shown as "Exam Cancelled", and the same
                // flag is passed to the subject query.
                if (wallPost.isDeletedEvent.equals("1") && wallPost.IsAdmin) {
                    wallPost.Message_Title = "Exam Cancelled";
                    isExamCancelled = true;
                }

                examCursor = helper.getExamSubjectsNew(session.getStudentId() + "", messageId, isExamCancelled);

                if (examCursor != null) {
                    if (examCursor.moveToFirst()) {
                        ArrayList<ExamInfo> list = new ArrayList<ExamInfo>();

                        do {
                            ExamInfo info = new ExamInfo();
                            String date = examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamDate"));

                            info.setSubjectId(examCursor.getInt(examCursor.getColumnIndex("ExamSubjectSubjectID")));
                            info.setExamFromTime(examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamFromTime")));
                            info.setExamToTime(examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamToTime")));
                            info.setSubjectName(examCursor.getString(examCursor.getColumnIndex("Subject_Name")));
                            info.setExamAttribute(examCursor.getString(examCursor.getColumnIndex("Name")));

                            // Subject dates arrive as "yyyy-MM-dd'T'HH:mm:ss" and are stored as
                            // "dd MMM yyyy", which drops the time part.
                            date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy", date);
                            info.setExamDate(date);

                            list.add(info);
                        }
                        while (examCursor.moveToNext());

                        wallPost.examInfoArrayList = list;
                    }

                }

                if (examCursor != null) {
                    examCursor.close();
                }

                openWallDetails(wallPost, wallPost.CardType);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Older counterpart of loadExamPost, using getExamPost and getExamSubjects. It applies the
     * same cancellation rule but sets no exam attribute on the subjects.
     */
    private void loadExamPostById(String messageId) {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor examCursor;

        Cursor cursor = helper.getExamPost(session.getStudentId() + "", messageId);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost wallPost = new WallPost();
                String messageType = cursor.getString(cursor.getColumnIndex("Message_Type"));
                boolean isExamCancelled = false;

                wallPost.ParentMessageID = cursor.getInt(cursor.getColumnIndex("ParentMessageID"));
                wallPost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("Server_StudentID"));
                wallPost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                wallPost.Message_Type = messageType;
                wallPost.messageCount = cursor.getInt(cursor.getColumnIndex("messagecount"));
                wallPost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                wallPost.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                wallPost.Message_IsRead = cursor.getInt(cursor.getColumnIndex("Message_IsRead")) > 0;
                wallPost.MessageColor = cursor.getString(cursor.getColumnIndex("MessageColor"));
                wallPost.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                wallPost.Message_Body = cursor.getString(cursor.getColumnIndex("Message_Body"));
                wallPost.MessageCreatedOn = cursor.getString(cursor.getColumnIndex("MessageCreatedOn"));
                wallPost.Message_Category = cursor.getString(cursor.getColumnIndex("Message_Category"));
                wallPost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                wallPost.SchoolName = cursor.getString(cursor.getColumnIndex("SchoolName"));
                wallPost.SchoolOldlogo = cursor.getString(cursor.getColumnIndex("SchoolOldlogo"));
                wallPost.CardType = cursor.getString(cursor.getColumnIndex("CardType"));
                wallPost.isDeletedEvent = cursor.getString(cursor.getColumnIndex("isDeletedEvent"));
                wallPost.UpdatedDateTime = cursor.getString(cursor.getColumnIndex("UpdatedDateTime"));
                wallPost.IsAdmin = cursor.getInt(cursor.getColumnIndex("IsAdmin")) > 0;
                wallPost.SchoolLogo = cursor.getString(cursor.getColumnIndex("SchoolLogo"));
                wallPost.E_EmpName = cursor.getString(cursor.getColumnIndex("PostedBy"));

                if (wallPost.isDeletedEvent.equals("1") && wallPost.IsAdmin) {
                    wallPost.Message_Title = "Exam Cancelled";
                    isExamCancelled = true;
                }

                examCursor = helper.getExamSubjects(session.getStudentId() + "", messageId, isExamCancelled);

                if (examCursor != null) {
                    if (examCursor.moveToFirst()) {
                        ArrayList<ExamInfo> list = new ArrayList<ExamInfo>();

                        do {
                            ExamInfo info = new ExamInfo();
                            String date = examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamDate"));
                            date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy", date);

                            info.setSubjectId(examCursor.getInt(examCursor.getColumnIndex("ExamSubjectSubjectID")));
                            info.setExamDate(date);
                            info.setExamFromTime(examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamFromTime")));
                            info.setExamToTime(examCursor.getString(examCursor.getColumnIndex("ExamSubjectExamToTime")));
                            info.setSubjectName(examCursor.getString(examCursor.getColumnIndex("Subject_Name")));
                            list.add(info);
                        }
                        while (examCursor.moveToNext());

                        wallPost.examInfoArrayList = list;
                    }

                }

                if (examCursor != null) {
                    examCursor.close();
                }

                openWallDetails(wallPost, wallPost.CardType);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Builds a club/house card whose body lists the student's active clubs under one prefix and
     * inactive clubs under another, joined by "<br/>".
     */
    private void buildClubPost() {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getClubPost(session.getStudentId() + "");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost messagePost = new WallPost();
                messagePost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("ClubStudentID"));
                messagePost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                messagePost.Message_Type = cursor.getString(cursor.getColumnIndex("Message_Type"));
                messagePost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                messagePost.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                messagePost.Message_Category = cursor.getString(cursor.getColumnIndex("Message_Category"));
                messagePost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                messagePost.CardType = cursor.getString(cursor.getColumnIndex("CardType"));
                messagePost.E_EmpName = cursor.getString(cursor.getColumnIndex("PostedBy"));

                StringBuilder assignedBuilder = new StringBuilder("Club/House Assigned: ");
                StringBuilder deassignedBuilder = new StringBuilder("Club/House Deassigned: ");

                Cursor clubCursor = helper.getStudentClubs(session.getStudentId() + "");
                if (clubCursor != null) {
                    if (clubCursor.moveToFirst()) {
                        do {
                            int isActive = clubCursor.getInt(clubCursor.getColumnIndex("ClubStudentIsActive"));
                            String clubName = clubCursor.getString(clubCursor.getColumnIndex("ClubName"));

                            // Every name is followed by a comma, and after the loop the last
                            // character of each builder is removed. Rows A active, B inactive, C
                            // active give "Club/House Assigned: A,C" and "Club/House Deassigned:
                            // B".
                            if (isActive == 0) {
                                deassignedBuilder.append(clubName);
                                deassignedBuilder.append(",");
                            }
                            else {
                                assignedBuilder.append(clubName);
                                assignedBuilder.append(",");
                            }
                        }
                        while (clubCursor.moveToNext());

                        // For a list with no names, this removal takes off the prefix's trailing
                        // space. The builder ends up shorter than the threshold below, so that
                        // list is left out of the body.
                        deassignedBuilder.deleteCharAt(deassignedBuilder.length() - 1);
                        assignedBuilder.deleteCharAt(assignedBuilder.length() - 1);
                    }

                    clubCursor.close();
                }

                messagePost.Message_Body = "";

                // 21 and 23 are the lengths of the two prefixes
                if (assignedBuilder.toString().length() > 21) {
                    messagePost.Message_Body = messagePost.Message_Body + assignedBuilder.toString();
                }

                if (deassignedBuilder.toString().length() > 23) {

                    // The body is longer than 21 only when the assigned list was added, so "<br/>"
                    // goes in only between two lists.
                    if (messagePost.Message_Body.length() > 21) {
                        messagePost.Message_Body = messagePost.Message_Body + "<br/>";
                    }

                    messagePost.Message_Body = messagePost.Message_Body + deassignedBuilder.toString();
                }

                openWallDetails(messagePost, messagePost.CardType);
            }

            cursor.close();
        }
    }

    /**
     * Group version of buildClubPost with different columns and prefixes.
     */
    private void buildGroupPost() {
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor cursor = helper.getGroupPost(session.getStudentId() + "");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WallPost messagePost = new WallPost();
                messagePost.Server_StudentID = cursor.getInt(cursor.getColumnIndex("GroupStudentID"));
                messagePost.Message_Title = cursor.getString(cursor.getColumnIndex("Message_Title"));
                messagePost.Message_Type = cursor.getString(cursor.getColumnIndex("Message_Type"));
                messagePost.MessageServerID = cursor.getInt(cursor.getColumnIndex("MessageServerID"));
                messagePost.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                messagePost.Message_Category = cursor.getString(cursor.getColumnIndex("Message_Category"));
                messagePost.PostedBy = cursor.getString(cursor.getColumnIndex("PostedBy"));
                messagePost.CardType = cursor.getString(cursor.getColumnIndex("CardType"));
                messagePost.E_EmpName = cursor.getString(cursor.getColumnIndex("PostedBy"));

                StringBuilder assignedBuilder = new StringBuilder("Group Assigned: ");
                StringBuilder deassignedBuilder = new StringBuilder("Group Deassigned: ");

                Cursor groupCursor = helper.getStudentGroups(session.getStudentId() + "");
                if (groupCursor != null) {
                    if (groupCursor.moveToFirst()) {
                        do {
                            int isActive = groupCursor.getInt(groupCursor.getColumnIndex("GroupStudentIsActive"));
                            String groupTitle = groupCursor.getString(groupCursor.getColumnIndex("GroupName"));

                            if (isActive == 0) {
                                deassignedBuilder.append(groupTitle);

                                // A comma follows each name except the one read from the cursor's
                                // last row. With only active rows A, B and C, the result is "Group
                                // Assigned: A,B,C".
                                if (!groupCursor.isLast()) {
                                    deassignedBuilder.append(",");
                                }
                            }
                            else {
                                assignedBuilder.append(groupTitle);
                                if (!groupCursor.isLast()) {
                                    assignedBuilder.append(",");
                                }
                            }
                        }
                        while (groupCursor.moveToNext());
                    }

                    groupCursor.close();
                }

                messagePost.Message_Body = "";

                // 16 and 18 are the lengths of the two prefixes
                if (assignedBuilder.toString().length() > 16) {
                    messagePost.Message_Body = messagePost.Message_Body + assignedBuilder.toString();
                }

                if (deassignedBuilder.toString().length() > 18) {
                    // "<br/>" is added only when the assigned list is already in the body.
                    if (messagePost.Message_Body.length() > 16) {
                        messagePost.Message_Body = messagePost.Message_Body + "<br/>";
                    }

                    messagePost.Message_Body = messagePost.Message_Body + deassignedBuilder.toString();
                }

                openWallDetails(messagePost, messagePost.CardType);
            }

            cursor.close();
        }
    }

    /**
     * Opens a message by its local database id. A lookup result of "-1" means it isn't stored
     * locally, so the server id from the push is used for the "_Message" key.
     */
    private void openMessage(String mainServerId, String originalServerId) {
        DatabaseHelper helper = new DatabaseHelper(this);
        String dbId = helper.getMessageDatabaseId(mainServerId, session.getStudentId() + "");

        if (dbId.equals("-1")) {
            dbId = originalServerId;
        }

        openWallDetailsById(dbId + "_Message", "Message");
    }

    /**
     * Opens the quiz screen with request code 1 for the given mode ("Quiz" or "QuizResult");
     * onActivityResult takes no action on that code.
     */
    public void openQuiz(String messageId, String optionType, WallPost wallPost) {
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("WallPost", wallPost);
        intent.putExtra("OptionType", optionType);
        startActivityForResult(intent, 1);
    }

    /**
     * Survey counterpart of openQuiz, with mode "ParentSurvey" or "SurveyResult".
     */
    public void openSurvey(String messageId, String optionType, WallPost wallPost) {
        Intent intent = new Intent(this, SurveyActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("WallPost", wallPost);
        intent.putExtra("OptionType", optionType);
        startActivityForResult(intent, 1);
    }

    /**
     * Hands the details screen a fully built post, so that screen needs no lookup.
     */
    private void openWallDetails(WallPost wallPost, String cardType) {
        Intent intent = new Intent(this, WallDetailsActivity.class);
        intent.putExtra("WallPost", wallPost);
        intent.putExtra("CardType", cardType);
        startActivity(intent);
    }

    /**
     * Hands the details screen only an id key, often shaped as "id_suffix", and the card type.
     */
    private void openWallDetailsById(String messageId, String cardType) {
        Intent intent = new Intent(this, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("CardType", cardType);
        startActivity(intent);
    }

    /**
     * Looks up the holiday entry for the push. When one is found it moves to page 2 and has the
     * adapter show it; a null result does nothing.
     */
    private void showEmployeeMessage(String serverId, String studentId) {
        DatabaseHelper helper = new DatabaseHelper(this);
        String messageId = helper.getHolidayDate(serverId, studentId);

        if (messageId != null) {
            selectTab(2);
            pagerAdapter.showHoliday(messageId);
        }
    }

    private void openRouteOptions() {
        Intent intent = new Intent(this, OptionsDetialActivity.class);
        intent.putExtra("OptionType", "selectRoute");
        startActivity(intent);
    }

    /**
     * Runs from onCreate only when the screen was not opened from login, and passes on to
     * registerWithApplication.
     */
    private void initData() {
        registerWithApplication();
    }
}
