/*
 * Hosts one detail screen whose fragment is picked in onCreate from the CardType and MessageId
 * extras, with a search bar, a mark-all-read icon and a floating action menu around it. Search
 * input reaches the current fragment through applyFilter. Each accepted query is stored in the
 * database, and the suggestion list is then rebuilt from the stored keywords. A broadcast
 * receiver, registered in onResume and removed in onPause, logs out, closes the screen or
 * refreshes the fragment depending on the action extra. Payment results that arrive on the
 * activity are passed to the first managed fragment when it is a FeeDetailsFragment.
 */
package com.valtaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.razorpay.PaymentResultListener;
import com.valtaren.fragment.BaseFragment;
import com.valtaren.fragment.ClubHouseWallFragment;
import com.valtaren.fragment.EventDetailsFragment;
import com.valtaren.fragment.ExamResultDetailFragment;
import com.valtaren.fragment.FeeDetailsFragment;
import com.valtaren.fragment.GalleryDetailsFragment;
import com.valtaren.fragment.MessageDetailFragment;
import com.valtaren.fragment.TeacherProfileFragment;
import com.valtaren.fragment.TimeTableFragment;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import java.lang.reflect.Field;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.DialogCallback;
import unnamed.SearchSuggestionsAdapter;
import unnamed.UserSession;

public class WallDetailsActivity extends BaseAppCompatActivity
        implements PaymentResultListener {

    private boolean searchEnabled=false;
    /**
     * Set to the fragment chosen for the card type, or to the one restored from saved state. It
     * stays null when no card type matched, so the search and mark-read handlers check it before
     * use.
     */
    BaseFragment currentFragment;
    /**
     * Assigned in onCreate before any card branch calls updateFloatingMenuItems, which reads the
     * student id from it.
     */
    private UserSession session;

    /**
     * These buttons are created in code by setupFloatingMenu rather than found in the layout.
     * updateFloatingMenuItems decides which of them are added to floatingMenu.
     */
    private FloatingActionButton applyLeaveButton, composeButton, specialRequestButton, payFeesButton;
    private FloatingActionMenu floatingMenu;

    private SearchView searchView;
    private Button searchCancelButton;
    /**
     * Its visibility doubles as search state. It is gone while the search field holds focus and
     * visible otherwise, and the close button reads it to tell the two apart.
     */
    private ImageView markReadImageView;
    private LinearLayout searchContainer ;
    /**
     * Sets up the toolbar and search bar and wires their listeners, then picks the fragment from
     * the CardType extra. Without that extra the activity finishes at once. The search listeners
     * are attached before the fragment is chosen, which is why each of them tolerates a null
     * currentFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_details);

        // IsReply chooses the keyboard mode. A reply screen resizes the window for the keyboard,
        // and any other screen starts with the keyboard hidden.
        boolean isReply=getIntent().getBooleanExtra("IsReply",false);
        if(isReply){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        else{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        Log.e("isReply","isReply "+isReply);
        final AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);


        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        markReadImageView=findViewById(R.id.mark_read_imageview);
        searchView = findViewById(R.id.search_edittext);
        searchCancelButton = findViewById(R.id.search_cancel_button);
        // Reaches into the SearchView for its inner text field and close button, so that their
        // colours and click handling can be set directly.
        AutoCompleteTextView searchText = searchView.findViewById(R.id.search_src_text);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        searchContainer = findViewById(R.id.searchview_container);

        // Keeps the view expanded (not iconified) but without focus, so the field is shown without
        // opening the keyboard. The same three calls recur wherever search is dismissed.
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchText.setTextColor(getResources().getColor(R.color.colorBlack));
        searchText.setHintTextColor(getResources().getColor(R.color.text_color_dark));

        searchText.setThreshold(0);
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If there is nothing to search (no fragment, or none of its items), it shows a
                // message and drops focus again. The mark-read icon is hidden only while the field
                // holds focus.
                if(hasFocus&& (currentFragment==null || currentFragment.getItemCount()==0)){
                    markReadImageView.setVisibility(View.VISIBLE);
                    AppUtils.showMessage(WallDetailsActivity.this,getString(R.string.msg_no_record));
                    searchView.setFocusable(false);
                    searchView.setIconified(false);
                    searchView.clearFocus();
                }
                else if(hasFocus) {
                    markReadImageView.setVisibility(View.GONE);
                }
                else{
                    markReadImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        // A visible mark-read icon means the field has no focus, so clearing also keeps focus
        // away. Otherwise the field is focused, and only the text is cleared so typing can
        // continue.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(markReadImageView.getVisibility()==View.VISIBLE){
                    searchView.setQuery("",false);
                    searchView.setFocusable(false);
                    searchView.setIconified(false);
                    searchView.clearFocus();
                }
                else {
                    searchView.setQuery("",false);
                }
            }
        });

        // Drops focus and empties the query. The resulting text change reaches onQueryTextChange
        // with blank text, which removes the fragment's filter.
        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                searchView.setQuery(null,true);
            }
        });
        // Confirmation is asked only when a fragment exists and has unread items. onConfirm uses
        // currentFragment unchecked because the dialog is shown only on that branch.
        markReadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment == null || currentFragment.getUnreadCount() == 0) {
                    AppUtils.showMessage(WallDetailsActivity.this,getString(R.string.msg_mark_all_read_error));
                }
                else {
                    AppUtils.showConfirmDialog(WallDetailsActivity.this, "Yes", "Cancel", getString(R.string.msg_mark_all_read), new DialogCallback() {
                        /**
                         * Callback method when yes button of dialog is tapped.
                         */
                        @Override
                        public void onConfirm() {
                            currentFragment.markAllRead();
                        }
                    });
                }

            }
        });

        // Fills the suggestions from stored keywords before any query is made. It is called again
        // after each accepted submit so the new keyword appears.
        loadSearchSuggestions();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting always hides the keyboard first. A query under three characters after
            // trimming is refused with a message: " ab " trims to "ab" (length 2) and is rejected,
            // while "abc" is filtered and saved. Returning false in the refused case leaves the
            // SearchView's default submit handling to run.
            @Override
            public boolean onQueryTextSubmit(String query) {
                markReadImageView.setVisibility(View.VISIBLE);
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                if(query!=null && query.trim().length()<3) {
                    AppUtils.showMessage(WallDetailsActivity.this,getString(R.string.msg_search_error));
                    return false;
                }
                // Nothing is filtered or stored when no fragment exists or the activity is
                // finishing, though the keyboard has already been hidden above.
                if(currentFragment!=null && !isFinishing()) {
                    currentFragment.applyFilter(query);

                    // The keyword is stored together with the current time as a yyyyMMddHHmmss
                    // string, and the adapter is rebuilt so the list includes it.
                    String now = DateUtils.formatNow("yyyyMMddHHmmss");
                    DatabaseHelper db = new DatabaseHelper(WallDetailsActivity.this);
                    db.saveSearchKeyword(query, now);

                    loadSearchSuggestions();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // While typing, only a blank query is forwarded, which clears the filter.
                // Non-blank text waits for a submit or a suggestion click.
                if(currentFragment!=null && (newText==null || newText.trim().length()==0)) {
                    currentFragment.applyFilter(newText);
                }
                return true;
            }
        });


        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false leaves suggestion selection to the SearchView's default
                // handling.
                return false;
            }

            // Returning true stops the SearchView from running its own suggestion-click handling.
            // Because setQuery is called with submit true, onQueryTextSubmit also runs for the
            // keyword: it stores the keyword again and rebuilds the suggestion adapter before the
            // direct applyFilter call here.
            @Override
            public boolean onSuggestionClick(int position) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                markReadImageView.setVisibility(View.VISIBLE);
                searchView.clearFocus();

                if(currentFragment!=null && !isFinishing()) {
                    CursorAdapter adapter = searchView.getSuggestionsAdapter();
                    Cursor cursor = adapter.getCursor();
                    // The position is a row index in the cursor the adapter currently holds, as
                    // set by the latest loadSearchSuggestions. The column name must match the one
                    // that method maps.
                    cursor.moveToPosition(position);
                    String query=cursor.getString(cursor.getColumnIndex("searchKeyword"));
                    searchView.setQuery(query,true);
                    currentFragment.applyFilter(query);
                }
                return true;
            }
        });

        session = UserSession.getInstance(this);

        // Must run before the card branches, which set the menu's visibility and call
        // updateFloatingMenuItems, and before the button click listeners further down.
        setupFloatingMenu();

        String messageId = getIntent().getStringExtra("MessageId");
        String cardType=getIntent().getStringExtra("CardType");

        // With no card type there is nothing to show, so the activity closes before any fragment
        // is added or the receiver is created.
        if(cardType==null) {
            finish();
            return;
        }
        // Most card types are compared ignoring case; only Student Group and Club House use
        // equals. For example, "CLUBHOUSE" matches the clubHouse branch, while "Club House" with a
        // space falls through to the case-sensitive branch below. Most branches hide the search
        // bar and clear the first app-bar child's scroll flags so the toolbar stays in place.
        if(cardType.equalsIgnoreCase("Gallery")){
            currentFragment = GalleryDetailsFragment.newInstance(messageId);
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
        }
        else if(cardType.equalsIgnoreCase("Event")){
            currentFragment = EventDetailsFragment.newInstanceByMessageId(messageId);
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
        }
        else if(cardType.equalsIgnoreCase("MessageQueue") || cardType.equalsIgnoreCase("Message")
                || cardType.equalsIgnoreCase("Advertisement")
                || cardType.equalsIgnoreCase("StudentMigration")
                || cardType.equalsIgnoreCase("Assignment")
                || cardType.equalsIgnoreCase("NewsLetter")
                || cardType.equalsIgnoreCase("Notice")
                || cardType.equalsIgnoreCase("Study")
                || cardType.equalsIgnoreCase("Career")){
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
            // Message-like cards carry their kind as the second underscore-separated part of
            // MessageId. For "123_leave", split gives ["123","leave"]. Leave, special request and
            // attendance items open the event view, and every other kind opens the message view.
            String msgType=messageId.split("_")[1];
            if(msgType.equalsIgnoreCase("leave") || msgType.equalsIgnoreCase("Special Request")){
                currentFragment = EventDetailsFragment.newInstanceByMessageId(messageId);
            }
            else if(msgType.equalsIgnoreCase("attendance")){
                currentFragment = EventDetailsFragment.newInstanceByMessageId(messageId);
            }
            else {
                // IsReplyBlocked defaults to false when the extra is absent.
                currentFragment = MessageDetailFragment.newInstance(messageId, cardType, getIntent().getBooleanExtra("IsReplyBlocked", false));
            }
        }
        else if(cardType.equalsIgnoreCase("Fee")){
            currentFragment = FeeDetailsFragment.createForMessage(messageId);
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
        }
        else if(cardType.equalsIgnoreCase("Time Table")){
            // The menu is made visible here, but updateFloatingMenuItems hides it again when none
            // of its entries is active.
            currentFragment = TimeTableFragment.newInstance();
            floatingMenu.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
            updateFloatingMenuItems();
        }
        else if(cardType.equalsIgnoreCase("Exam Result") || cardType.equalsIgnoreCase("StudentExamResult")
                || cardType.equalsIgnoreCase("Exam")){
            // The WallPost extra is read as a Serializable here, while the TeacherProfile and
            // clubHouse branches read an extra of the same name as a String.
            currentFragment = ExamResultDetailFragment.newInstanceWithPost((WallPost) getIntent().getSerializableExtra("WallPost"));
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
        }
        else if(cardType.equalsIgnoreCase("TeacherProfile")){
            currentFragment= TeacherProfileFragment.newInstance(messageId,getIntent().getStringExtra("WallPost"));
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
        }
        else if(cardType.equalsIgnoreCase("clubHouse")){
            // Only the clubHouse screen keeps the search bar and the app bar's scroll flags, and
            // lets a long title scroll as a marquee. Its fragment also receives the app bar.
            enableMarqueeTitle(toolbar);
            currentFragment=ClubHouseWallFragment.newInstance(getIntent().getStringExtra("MessageId"),getIntent().getStringExtra("WallPost"),appBarLayout);
            floatingMenu.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);
            updateFloatingMenuItems();
        }
        else if(cardType.equals("Student Group") || cardType.equals("Club House")){
            currentFragment = EventDetailsFragment.newInstanceWithPost((WallPost) getIntent().getSerializableExtra("WallPost"));
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
        }else if(cardType.equalsIgnoreCase("Fees Reminder")){
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
            // Fees Reminder builds the fee fragment from the WallPost extra, while the Fee branch
            // builds it from MessageId.
            currentFragment= FeeDetailsFragment.createForWallPost((WallPost) getIntent().getSerializableExtra("WallPost"));
        }
        else if(cardType.equalsIgnoreCase("Test Reminder") || cardType.equalsIgnoreCase("Payment Reminder")){
            currentFragment = EventDetailsFragment.newInstanceWithPost((WallPost) getIntent().getSerializableExtra("WallPost"));
            searchContainer.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
        }

        // A fragment is added only when a card type matched. A recreated screen keeps the one
        // restored with it instead.
        if(savedInstanceState!=null) currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        else if(currentFragment!=null) getSupportFragmentManager().beginTransaction().add(R.id.item_detail_container, currentFragment).commit();

        // Created here but registered only in onResume. The Action extra selects the response:
        // Logout opens the login screen flagged as a user logout and closes this one, and
        // DataReset just closes it. Anything else, including no action at all, refreshes the shown
        // fragment.
        syncReceiver=new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent updateIntent) {
                Log.e("onReceive ","onReceive");
                String bdAction = updateIntent.getStringExtra("com.valtaren.Action");
                if(bdAction!=null && bdAction.equalsIgnoreCase("Logout")){
                    Intent intentForLogin = new Intent(WallDetailsActivity.this,LoginActivity.class);
                    intentForLogin.putExtra("isLogout",true);
                    intentForLogin.putExtra("isUserLogout",true);
                    startActivity(intentForLogin);
                    finish();
                }else if(bdAction!=null && bdAction.equalsIgnoreCase("DataReset"))
                        finish();
                else refreshCurrentFragment();
            }
        };

        // Each menu button first closes the menu without animation and then starts the screen for
        // its option. The OptionType strings are passed as they stand.
        applyLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(false);
                Intent intent = new Intent(WallDetailsActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "ApplyLeave");
                startActivity(intent);
            }
        });

        composeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(false);

                Intent intent = new Intent(WallDetailsActivity.this, ComposeMessaActivity.class);
                startActivity(intent);
            }
        });

        specialRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(false);
                Intent intent = new Intent(WallDetailsActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "SendSpecialReuqest");
                startActivity(intent);
            }
        });

        // Opens the due fee list with MessageServerID "-1" and a feeAmount of 0.0 passed as a
        // Double.
        payFeesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(false);
                Intent intent = new Intent(WallDetailsActivity.this, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "DueFeeList");
                intent.putExtra("MessageServerID", "-1");
                intent.putExtra("feeAmount", Double.valueOf(0.0));
                startActivity(intent);
            }
        });
    }
    /**
     * Still null when onCreate finishes early for a missing CardType.
     */
    private BroadcastReceiver syncReceiver;

    /**
     * Registering on every resume and unregistering on every pause delivers broadcasts only while
     * the screen is in front. The permission argument limits senders to apps holding
     * SyncIntentService.BROADCAST_PERMISSION.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter updateIntentFilter = new IntentFilter("com.voicegateway.pozo.holycross.SYNC_BROADCAST");
        registerReceiver(syncReceiver, updateIntentFilter, SyncIntentService.BROADCAST_PERMISSION, null);
    }

    /**
     * Unregistering throws when the receiver is not registered, so any failure is only printed.
     */
    @Override
    protected void onPause(){
        super.onPause();
        try {unregisterReceiver(syncReceiver);}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Any selected item, including the Up arrow, goes through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    /**
     * Back first closes an open floating menu, then pops a fragment back-stack entry if there is
     * one, and finishes only when neither applies. Exceptions are printed and swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (floatingMenu.isOpened()) {
                floatingMenu.close(true);
            }
            else {
                FragmentManager manager = getSupportFragmentManager();
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                }
                else {
                    finish();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * A new intent for this running activity does not switch fragments; the existing one is just
     * refreshed. getIntent() still returns the earlier intent because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshCurrentFragment();
    }

    /**
     * Hides the keyboard for whichever view has focus. Only when the query is blank does it also
     * drop focus from the search field and empty it; a non-blank query is left as typed.
     */
    public void hideKeyboardAndResetSearch(){
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (searchView.getQuery() == null || searchView.getQuery().toString().trim().length() == 0) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                searchView.setQuery(null, true);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Creates the four buttons with labels, icons and colours but adds none of them to the menu,
     * and leaves the menu hidden. updateFloatingMenuItems later adds the active ones.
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

        floatingMenu.setClosedOnTouchOutside(true);

        floatingMenu.setVisibility(View.GONE);
    }
    /**
     * Reads Toolbar's private title field by reflection. If that field is missing or cannot be
     * accessed, the exception is printed and the title stays as it was.
     */
    private void enableMarqueeTitle(Toolbar toolbar) {
        try {
            // Reflection :(
            final Field titleTextViewField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleTextViewField.setAccessible(true);
            final TextView titleTextView = (TextView) titleTextViewField.get(toolbar);
            titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            //Below API is needed for marquee to work.
            titleTextView.setFocusable(true);
            titleTextView.setFocusableInTouchMode(true);
            titleTextView.requestFocus();

            titleTextView.setSingleLine(true);
            titleTextView.setSelected(true);
            // A limit of -1 repeats the marquee without end.
            titleTextView.setMarqueeRepeatLimit(-1);
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the activity is finishing or before any fragment is attached.
     */
    private void refreshCurrentFragment() {
        if(!getSupportFragmentManager().getFragments().isEmpty() && !isFinishing()) {
            // This assumes the first fragment in the manager is a BaseFragment, namely the one
            // added (or kept) in onCreate.
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().getFragments().get(0);
            fragment.refresh();
        }
    }

    /**
     * Rebuilds the menu from scratch. For menu ids 14, 41, 45 and 12, in that order, it reads
     * MenuIsActive for the current student and adds pay fees, special request, compose and apply
     * leave respectively when the value equals 1. A missing cursor or empty result leaves that
     * button out, and the menu is shown only if at least one button was added.
     */
    private void updateFloatingMenuItems() {
        floatingMenu.removeAllMenuButtons();
        boolean isAnyVisible = false;
        DatabaseHelper db = new DatabaseHelper(WallDetailsActivity.this);
        int studentId = session.getStudentId();
        String menuId = "14";
        Cursor c = db.getMenuStatus(studentId + "", menuId);
        if (c != null) {
            if (c.moveToFirst()) {
                int isActive = c.getInt(c.getColumnIndex("MenuIsActive"));
                if (isActive == 1) {
                    isAnyVisible = true;
                    floatingMenu.addMenuButton(payFeesButton);
                }
            }
            // Each cursor is closed before the variable is reused for the next query.
            c.close();
        }
        menuId = "41";
        c = db.getMenuStatus(studentId + "", menuId);
        if (c != null) {
            if (c.moveToFirst()) {
                int isActive = c.getInt(c.getColumnIndex("MenuIsActive"));
                if (isActive == 1) {
                    isAnyVisible = true;
                    floatingMenu.addMenuButton(specialRequestButton);
                }
            }
            c.close();
        }
        menuId = "45";
        c = db.getMenuStatus(studentId + "", menuId);
        if (c != null) {
            if (c.moveToFirst()) {
                int isActive = c.getInt(c.getColumnIndex("MenuIsActive"));
                if (isActive == 1) {
                    isAnyVisible = true;
                    floatingMenu.addMenuButton(composeButton);
                }
            }
            c.close();
        }
        menuId = "12";
        c = db.getMenuStatus(studentId + "", menuId);
        if (c != null) {
            if (c.moveToFirst()) {
                int isActive = c.getInt(c.getColumnIndex("MenuIsActive"));
                if (isActive == 1) {
                    isAnyVisible = true;
                    floatingMenu.addMenuButton(applyLeaveButton);
                }
            }
            c.close();
        }
        if (isAnyVisible) {
            floatingMenu.setVisibility(View.VISIBLE);
        }
        else floatingMenu.setVisibility(View.GONE);
    }

    /**
     * The result is forwarded only when the first fragment is a FeeDetailsFragment; otherwise it
     * is dropped. Any exception is printed and ignored.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            if (getSupportFragmentManager().getFragments() != null && !isFinishing()) {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().getFragments().get(0);
                if (fragment instanceof FeeDetailsFragment) {
                    ((FeeDetailsFragment) fragment).onPaymentSuccess(razorpayPaymentID);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Routes the same way as onPaymentSuccess, passing both arguments on unchanged.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            if (getSupportFragmentManager().getFragments() != null && !isFinishing()) {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().getFragments().get(0);
                if (fragment instanceof FeeDetailsFragment) {
                    ((FeeDetailsFragment) fragment).onPaymentFailed(i, s);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Builds a fresh adapter over all stored keywords, mapping the searchKeyword column to text1
     * of the row layout. It calls changeCursor(null) on the old adapter first, which closes the
     * old cursor, and then swaps adapters. The content-observer flag lets the adapter react to
     * changes in its cursor's data.
     */
    protected void loadSearchSuggestions() {
        DatabaseHelper db = new DatabaseHelper(WallDetailsActivity.this);
        Cursor c=db.getSearchKeywords();

        String[] from = {"searchKeyword"};
        int[] to = {android.R.id.text1};

        SearchSuggestionsAdapter adapter = new SearchSuggestionsAdapter(this, R.layout.simple_list_item, c, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        if (searchView.getSuggestionsAdapter() != null) {
            searchView.getSuggestionsAdapter().changeCursor(null);
        }
        searchView.setSuggestionsAdapter(adapter);
    }
}
