/*
 * Hosts one screen, chosen by the "OptionType" intent extra. onCreate maps that string to a
 * BaseFragment, adds it to the option detail container and keeps it in currentFragment, so the
 * search bar, the mark-read icon and the back key can forward to it. A search view with
 * saved-keyword suggestions filters that fragment; each accepted query is stored and the
 * suggestion list is rebuilt. A floating menu holds only the buttons that the local menu-status
 * table enables, and a sync broadcast receiver, registered between onResume and onPause, either
 * logs out, ignores the broadcast or refreshes the attached fragment. Payment results are
 * forwarded to the fragment only when it is a DueFeeListFragment.
 */
package com.valtaren;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.razorpay.PaymentResultListener;
import com.valtaren.fragment.AboutInstitutionFragment;
import com.valtaren.fragment.AboutMylyFragment;
import com.valtaren.fragment.AboutPartnerFragment;
import com.valtaren.fragment.AcademicsFragment;
import com.valtaren.fragment.ApplyLeaveFragment;
import com.valtaren.fragment.AssignmentListFragment;
import com.valtaren.fragment.AttendanceFragment;
import com.valtaren.fragment.BaseFragment;
import com.valtaren.fragment.CareerListFragment;
import com.valtaren.fragment.ChangePasswordFragment;
import com.valtaren.fragment.ClubsHousesListFragment;
import com.valtaren.fragment.DueFeeListFragment;
import com.valtaren.fragment.ExamResultListFragment;
import com.valtaren.fragment.FeeListFragment;
import com.valtaren.fragment.HandbookFragment;
import com.valtaren.fragment.MessageListFragment;
import com.valtaren.fragment.NewsletterListFragment;
import com.valtaren.fragment.NoticeListFragment;
import com.valtaren.fragment.ProfileFragment;
import com.valtaren.fragment.SelectRouteFragment;
import com.valtaren.fragment.SendReuqestListFragment;
import com.valtaren.fragment.SendSpecialRequestFragment;
import com.valtaren.fragment.SettingFragment;
import com.valtaren.fragment.StudyMaterialListFragment;
import com.valtaren.fragment.TimeTableFragment;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.DialogCallback;
import unnamed.SearchSuggestionsAdapter;
import unnamed.UserSession;

/**
 * Implements PaymentResultListener so that payment callbacks delivered to the activity can be
 * passed on to the fee fragment through onPaymentSuccess and onPaymentError.
 */
public class OptionsDetialActivity extends BaseAppCompatActivity implements PaymentResultListener {

    /**
     * Its text drives applyFilter on currentFragment, and setupSearchSuggestions swaps its
     * suggestions adapter after each stored keyword.
     */
    private SearchView searchView;
    /**
     * Drops focus and empties the query; the empty text then reaches onQueryTextChange, which
     * clears the fragment filter.
     */
    private Button searchCancelButton;
    /**
     * Hidden by the OptionType branches that have nothing to search.
     */
    private LinearLayout searchContainer;
    /**
     * Its visibility also serves as a state flag: the focus listener and onSuggestionClick hide or
     * show it, and the clear button reads it to decide whether to drop focus.
     */
    private ImageView markReadImageView;
    private boolean isActive = false;
    /**
     * Built at the end of onCreate, and registered only while the activity is resumed.
     */
    private BroadcastReceiver syncReceiver;
    /**
     * Stays null until an OptionType branch sets it, and stays null when no branch matches; in
     * that case no fragment is added.
     */
    private BaseFragment currentFragment = null;
    //Fab Button
    private FloatingActionButton applyLeaveButton;
    /**
     * These buttons, like applyLeaveButton, are created in code by setupFloatingMenu rather than
     * inflated, and only updateFloatingMenuVisibility attaches them to floatingMenu.
     */
    private FloatingActionButton composeMessageButton;
    private FloatingActionButton sendRequestButton;
    private FloatingActionButton payFeesButton;
    /**
     * Inflated from the layout; onBackPressed closes it before doing anything else.
     */
    private FloatingActionMenu floatingMenu;
    /**
     * Supplies the student id that updateFloatingMenuVisibility uses for its menu-status lookups.
     */
    private UserSession userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which would return null without the inflated
        // layout.
        setContentView(R.layout.activity_options_detial);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        markReadImageView = findViewById(R.id.mark_read_imageview);
        setSupportActionBar(toolbar);
        // Must be set before updateFloatingMenuVisibility runs further down, because that method
        // reads the student id from it.
        userSession = UserSession.getInstance(this);
        // Must run before the listeners below are attached, since it creates the four button
        // objects they are set on.
        setupFloatingMenu();
        applyLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                // Starts a new instance of this same activity on top with a different OptionType,
                // so back returns to this screen.
                Intent lIntent = new Intent(OptionsDetialActivity.this, OptionsDetialActivity.class);
                lIntent.putExtra("OptionType", "ApplyLeave");
                startActivity(lIntent);
            }
        });
        composeMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent lIntent = new Intent(OptionsDetialActivity.this, ComposeMessaActivity.class);
                startActivity(lIntent);
            }
        });

        sendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent lIntent = new Intent(OptionsDetialActivity.this, OptionsDetialActivity.class);
                lIntent.putExtra("OptionType", "SendSpecialReuqest");
                startActivity(lIntent);
            }
        });
        payFeesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(false);
                Intent lIntent = new Intent(OptionsDetialActivity.this, OptionsDetialActivity.class);
                // Put as a String and a double because the DueFeeList branch reads them with
                // getStringExtra and getDoubleExtra; an extra of another type would read back as
                // null or as the default.
                lIntent.putExtra("OptionType", "DueFeeList");
                lIntent.putExtra("MessageServerID", "-1");
                lIntent.putExtra("feeAmount", 0.0);
                startActivity(lIntent);
            }
        });

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        searchView = findViewById(R.id.search_edittext);
        searchCancelButton = findViewById(R.id.search_cancel_button);
        // Reaches into the SearchView's internal appcompat views so the text colours can be
        // restyled and the clear button's click behaviour replaced.
        AutoCompleteTextView searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        ImageView clearImageView = searchView.findViewById(R.id.search_close_btn);
        searchContainer = findViewById(R.id.searchview_container);
        // Keeps the view expanded but unfocused, so the keyboard does not open on arrival; the
        // same three calls recur wherever the handlers below end a search interaction.
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchAutoComplete.setTextColor(getResources().getColor(R.color.colorBlack));
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.text_color_dark));
        searchAutoComplete.setThreshold(0);

        searchAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the fragment lists no items, focus is refused: a no-record message is shown
                // and focus is dropped again, so the user cannot type into an empty list.
                if (hasFocus && currentFragment.getItemCount() == 0) {
                    markReadImageView.setVisibility(View.VISIBLE);
                    AppUtils.showMessage(OptionsDetialActivity.this, getString(R.string.msg_no_record));
                    searchView.setFocusable(false);
                    searchView.setIconified(false);
                    searchView.clearFocus();
                } else if (hasFocus) {
                    markReadImageView.setVisibility(View.GONE);
                } else {
                    markReadImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible icon means the field is not focused, so clearing also drops focus;
                // otherwise only the text is cleared and typing can continue.
                if (markReadImageView.getVisibility() == View.VISIBLE) {
                    // Passing false means nothing is submitted, but the empty text still triggers
                    // onQueryTextChange, which resets the filter.
                    searchView.setQuery("", false);
                    searchView.setFocusable(false);
                    searchView.setIconified(false);
                    searchView.clearFocus();
                } else {
                    searchView.setQuery("", false);
                }
            }
        });

        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                // An empty query is not submitted; only the text-change path runs, and it clears
                // the filter.
                searchView.setQuery(null, true);
            }
        });

        markReadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing unread, an error message is shown and the confirmation dialog is
                // never opened.
                if(currentFragment.getUnreadCount() == 0)
                {
                    AppUtils.showMessage(OptionsDetialActivity.this, getString(R.string.msg_mark_all_read_error));
                    return;
                }
                // markAllRead runs only when the user confirms; cancelling leaves every item as it
                // is.
                AppUtils.showConfirmDialog(OptionsDetialActivity.this,"Yes", "Cancel", getString(R.string.msg_mark_all_read), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        currentFragment.markAllRead();
                    }
                });
            }
        });
        //setup search suggestion adapter
        setupSearchSuggestions();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The icon and focus are reset before validation, so even a rejected query leaves
                // the field unfocused.
                markReadImageView.setVisibility(View.VISIBLE);
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                // The query is trimmed first: " ab " becomes "ab", length 2, so the error is shown
                // and false is returned, which leaves the current filter in place and saves no
                // keyword.
                if (s != null && s.trim().length() < 3) {
                    AppUtils.showMessage(OptionsDetialActivity.this, getString(R.string.msg_search_error));
                    return false;
                }
                // Filtering and saving are skipped when no fragment was chosen or the activity is
                // closing.
                if (currentFragment != null && !isFinishing()) {
                    currentFragment.applyFilter(s);
                    //logic to add search suggestion
                    String currentDate = DateUtils.formatNow("yyyyMMddHHmmss");
                    DatabaseHelper databaseHelper = new DatabaseHelper(OptionsDetialActivity.this);
                    databaseHelper.saveSearchKeyword(s, currentDate);
                    // Rebuilds the adapter so the keyword just saved appears in the next
                    // suggestion list.
                    setupSearchSuggestions();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing a non-empty query does not filter anything until it is submitted; only
                // clearing the text back to empty or null calls applyFilter, which restores the
                // unfiltered list.
                if (s == null || s.trim().length() == 0) {
                    currentFragment.applyFilter(s);
                }
                return true;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false lets SearchView run its default handling when a suggestion is
                // highlighted.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                markReadImageView.setVisibility(View.VISIBLE);
                searchView.clearFocus();
                if (currentFragment != null && !isFinishing()) {
                    // Reads the keyword from the "searchKeyword" column of the suggestion cursor
                    // row at the clicked position.
                    Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                    cursor.moveToPosition(position);
                    String clickedName = cursor.getString(cursor.getColumnIndex("searchKeyword"));
                    // Submitting runs onQueryTextSubmit above, which, for a keyword of three or
                    // more characters, filters, stores the keyword with a new timestamp and
                    // rebuilds the adapter; the explicit applyFilter below then applies the same
                    // keyword directly.
                    searchView.setQuery(clickedName, true);
                    currentFragment.applyFilter(clickedName);
                }
                return true;
            }
        });
        // Runs before the OptionType branches, so the branches that hide floatingMenu override the
        // visibility chosen here; in the reverse order, the menu would show on those screens.
        updateFloatingMenuVisibility();
        Intent intent = getIntent();
        String intentValue = intent.getStringExtra("OptionType");
        // With no OptionType, the activity closes at once; the return skips the fragment setup and
        // the receiver creation.
        if (intentValue == null) {
            finish();
            return;
        }
        // Most branches match case-insensitively, but SendSpecialReuqest, SendRequestList,
        // DueFeeList and AboutPartner use equals, so senders must match those exact spellings and
        // capitals, as the floating buttons above do.
        if (intentValue.equalsIgnoreCase("AboutMyly")) {
            currentFragment = AboutMylyFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("AboutInstitution")) {
            currentFragment = AboutInstitutionFragment.newInstance(getIntent().getStringExtra("BranchId"));
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("Setting")) {
            currentFragment = SettingFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("ApplyLeave")) {
            currentFragment = ApplyLeaveFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
            //disable appbar scrolling
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            params.setScrollFlags(0);

        } else if (intentValue.equalsIgnoreCase("Profile")) {
            currentFragment = ProfileFragment.newInstance(getIntent().getBooleanExtra("isImageExist", false));
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("Fee")) {
            // List screens receive appBarLayout and keep search enabled; the floating menu keeps
            // whatever visibility updateFloatingMenuVisibility chose.
            currentFragment = FeeListFragment.newInstance(appBarLayout);

        } else if (intentValue.equalsIgnoreCase("Assignment")) {
            // Reads MessageServerID as an int with -1 as the default, whereas the DueFeeList
            // branch reads the same key as a String.
            currentFragment = AssignmentListFragment.newInstance(getIntent().getIntExtra("MessageServerID", -1), appBarLayout);

        } else if (intentValue.equalsIgnoreCase("Newsletter")) {
            currentFragment = NewsletterListFragment.newInstance(appBarLayout);

        } else if (intentValue.equalsIgnoreCase("TimeTable")) {
            currentFragment = TimeTableFragment.newInstance();
            searchContainer.setVisibility(View.GONE);
            //disable appbar scrolling
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            params.setScrollFlags(0);
            floatingMenu.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("ChangePassword")) {
            currentFragment = ChangePasswordFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("Messages")) {
            currentFragment = MessageListFragment.newInstance(appBarLayout);

        } else if (intentValue.equalsIgnoreCase("ExamResultList")) {
            currentFragment = ExamResultListFragment.newInstance(appBarLayout);

        } else if (intentValue.equalsIgnoreCase("academics")) {
            currentFragment = AcademicsFragment.newInstance();
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("Attendance")) {
            currentFragment = AttendanceFragment.newInstance();
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("Club/Houses")) {
            currentFragment = ClubsHousesListFragment.newInstance();
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equals("SendSpecialReuqest")) {
            currentFragment = SendSpecialRequestFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
            //disable appbar scrolling
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            params.setScrollFlags(0);

        } else if (intentValue.equals("SendRequestList")) {
            currentFragment = SendReuqestListFragment.newInstance(appBarLayout);

        } else if (intentValue.equals("DueFeeList")) {
            // From the pay-fees button, this receives "-1", 0.0 and null for StudentName and
            // BranchMasterId, because that button sets neither of the last two extras.
            currentFragment = DueFeeListFragment.newInstance(intent.getStringExtra("MessageServerID"), intent.getDoubleExtra("feeAmount", 0.00), intent.getStringExtra("StudentName"), intent.getStringExtra("BranchMasterId"));
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            params.setScrollFlags(0);

        } else if (intentValue.equals("AboutPartner")) {
            currentFragment = AboutPartnerFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);

        } else if (intentValue.equalsIgnoreCase("NoticeList")) {
            currentFragment = NoticeListFragment.newInstance(appBarLayout);
        } else if (intentValue.equalsIgnoreCase("StudyMaterialList")) {
            currentFragment = StudyMaterialListFragment.newInstance(appBarLayout);
        } else if (intentValue.equalsIgnoreCase("CareerList")) {
            currentFragment = CareerListFragment.newInstance(appBarLayout);
        } else if (intentValue.equalsIgnoreCase("selectRoute")) {
            currentFragment = SelectRouteFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
            //disable appbar scrolling
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            params.setScrollFlags(0);
        } else if (intentValue.equalsIgnoreCase("Handbook")) {
            // The action bar is hidden, so back navigation goes only through
            // HandbookFragment.goBackOrFinish in onBackPressed.
            getSupportActionBar().hide();
            currentFragment = HandbookFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
        } else if (intentValue.equalsIgnoreCase("ParentSurveyList")) {
            // Uses the same HandbookFragment and action-bar hiding as the Handbook branch.
            getSupportActionBar().hide();
            currentFragment = HandbookFragment.newInstance();
            floatingMenu.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
        }
        // An unmatched OptionType adds nothing, which leaves the container empty while the
        // activity stays open.
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.option_detail_container, currentFragment).commit();
        }

        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.e("onReceive ", "onReceive");
                // The action is read from the "com.valtaren.Action" extra; a missing extra gives
                // null.
                String action = intent.getStringExtra("com.valtaren.Action");
                // Logout opens LoginActivity with both logout flags set and closes this screen.
                if (action != null && action.equalsIgnoreCase("Logout")) {
                    Intent logoutIntent = new Intent(OptionsDetialActivity.this, LoginActivity.class);
                    logoutIntent.putExtra("isUserLogout", true);
                    logoutIntent.putExtra("isLogout", true);
                    startActivity(logoutIntent);
                    finish();
                } else if ((action != null && action.equalsIgnoreCase("DataReset")) || (action != null && action.equalsIgnoreCase("BaseDataUpdated"))) {
                    return;
                } else {
                    refreshCurrentFragment();
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts for this action, sent by holders of
        // SyncIntentService.BROADCAST_PERMISSION, are delivered, and only while the activity is
        // resumed.
        IntentFilter filter = new IntentFilter("com.voicegateway.pozo.holycross.SYNC_BROADCAST");
        registerReceiver(syncReceiver, filter, SyncIntentService.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch prints it and carries on.
            unregisterReceiver(syncReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // An open menu is closed with animation first; otherwise ProfileFragment and
        // HandbookFragment handle back themselves and decide whether the screen closes, and every
        // other fragment simply finishes the activity.
        if (floatingMenu.isOpened()) {
            floatingMenu.close(true);

        } else {

            if(currentFragment instanceof ProfileFragment)
            {
                ((ProfileFragment)currentFragment).handleBackPress();
            }
            else if(currentFragment instanceof HandbookFragment){
                ((HandbookFragment)currentFragment).goBackOrFinish();
            }
            else
            {
                finish();
            }
        }
    }


    /**
     * Hides the keyboard for whichever view has focus, then resets the search view only when its
     * query is blank, so a typed query survives; any exception is printed and swallowed.
     */
    public void hideKeyboardAndResetSearch() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (searchView.getQuery() == null || searchView.getQuery().toString().trim().length() == 0) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                searchView.setQuery(null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * to setup fab menu
     */
    private void setupFloatingMenu()
    {
        // Buttons are sized, labelled, given icons and coloured here but not added to the menu;
        // updateFloatingMenuVisibility decides which ones are shown.
        floatingMenu = findViewById(R.id.floating_menu);
        applyLeaveButton = new FloatingActionButton(this);
        composeMessageButton = new FloatingActionButton(this);
        sendRequestButton = new FloatingActionButton(this);
        payFeesButton = new FloatingActionButton(this);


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

        // A touch outside the open menu closes it.
        floatingMenu.setClosedOnTouchOutside(true);
    }

    @SuppressLint("RestrictedApi")
    private void refreshCurrentFragment() {
        // Refreshes the first fragment held by the FragmentManager rather than the currentFragment
        // field; that fragment must be a BaseFragment for the cast to succeed.
        if (getSupportFragmentManager().getFragments() != null && !isFinishing()) {
            ((BaseFragment) getSupportFragmentManager().getFragments().get(0)).refresh();
        }
    }

    /**
     * Function to update visibility of floating menu on the basis of program rights
     */
    private void updateFloatingMenuVisibility() {
        // Clears the existing buttons first, so a repeated call does not add duplicates.
        floatingMenu.removeAllMenuButtons();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        int studentId = userSession.getStudentId();
        boolean isFloatingmenuVisible = false;
        // Each button is added only when getMenuStatus returns a row for its menu id with
        // MenuIsActive equal to 1. A null cursor or an empty result leaves that button out. If no
        // button qualifies, the whole menu is hidden.
        Cursor cursor = databaseHelper.getMenuStatus("" + studentId, "14");
        if(cursor != null){
            if(cursor.moveToFirst()){
                int menuIsActive = cursor.getInt(cursor.getColumnIndex("MenuIsActive"));
                if(menuIsActive ==1){
                    floatingMenu.addMenuButton(payFeesButton);
                    isFloatingmenuVisible = true;
                }
            }
            // Each cursor is closed once its first row has been read, before the next lookup
            // reuses the variable.
            cursor.close();
        }
        cursor = databaseHelper.getMenuStatus("" + studentId, "41");
        if(cursor != null){
            if(cursor.moveToFirst()){
                int menuIsActive = cursor.getInt(cursor.getColumnIndex("MenuIsActive"));
                if(menuIsActive ==1){
                    floatingMenu.addMenuButton(sendRequestButton);
                    isFloatingmenuVisible = true;
                }
            }
            cursor.close();
        }

        cursor = databaseHelper.getMenuStatus("" + studentId, "45");
        if(cursor != null){
            if(cursor.moveToFirst()){
                int menuIsActive = cursor.getInt(cursor.getColumnIndex("MenuIsActive"));
                if(menuIsActive ==1){
                    floatingMenu.addMenuButton(composeMessageButton);
                    isFloatingmenuVisible = true;
                }
            }
            cursor.close();
        }

        cursor = databaseHelper.getMenuStatus("" + studentId, "12");
        if(cursor != null){
            if(cursor.moveToFirst()){
                int menuIsActive = cursor.getInt(cursor.getColumnIndex("MenuIsActive"));

                if(menuIsActive==1){
                    floatingMenu.addMenuButton(applyLeaveButton);
                    isFloatingmenuVisible = true;
                }
            }
            cursor.close();
        }
        // Shows the menu only if at least one of the four checks added a button.
        if(isFloatingmenuVisible) {
            floatingMenu.setVisibility(View.VISIBLE);
        }
        else{
            floatingMenu.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        try {
            // The payment id is forwarded only when the first attached fragment is a
            // DueFeeListFragment; otherwise it is dropped, and any exception is printed.
            if (getSupportFragmentManager().getFragments() != null && !isFinishing()) {
                BaseFragment baseFragment = ((BaseFragment) getSupportFragmentManager().getFragments().get(0));
                if(baseFragment instanceof DueFeeListFragment){
                    ((DueFeeListFragment)baseFragment).handlePaymentSuccess(razorpayPaymentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            // The error code and description are forwarded unchanged under the same
            // DueFeeListFragment check as a successful payment.
            if (getSupportFragmentManager().getFragments() != null && !isFinishing()) {
                BaseFragment baseFragment = ((BaseFragment) getSupportFragmentManager().getFragments().get(0));
                if(baseFragment instanceof DueFeeListFragment){
                    ((DueFeeListFragment)baseFragment).handlePaymentError(i, s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function to setup search suggestion search
     */
    protected void setupSearchSuggestions() {
        // Maps the "searchKeyword" column of the stored keyword cursor to text1 in each suggestion
        // row; the content-observer flag lets the adapter react when that cursor's content
        // changes.
        Cursor cursor = new DatabaseHelper(this).getSearchKeywords();
        String[] from = {"searchKeyword"};
        int[] to = {android.R.id.text1};
        SearchSuggestionsAdapter searchSuggestionsAdapter = new SearchSuggestionsAdapter(this, R.layout.simple_list_item, cursor, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        if (searchView.getSuggestionsAdapter() != null) {
            // CursorAdapter.changeCursor(null) closes the old adapter's cursor before the new
            // adapter replaces it, so each rebuild releases its previous cursor.
            searchView.getSuggestionsAdapter().changeCursor(null);
        }
        searchView.setSuggestionsAdapter(searchSuggestionsAdapter);
    }
}
