/*
 * Shows the current student's wall of cards from the local database and lets the user search them,
 * mark them read, like gallery cards and open each card's detail screen. loadWall reads the menu
 * flags and starts a background WallFetchTask. That task's resultCallback refills posts, the full
 * in-memory list, and hands it to wallAdapter. A search goes from applyFilter through a restarted
 * loader to onLoadFinished and filterPosts, which narrows posts into the adapter's filtered list,
 * and card taps arrive in onActionClick as indexes into that filtered list. activeQuery, posts and
 * the two unread counters are shared by these paths, and all of them use widgets and the adapter
 * that exist only after onViewCreated has run.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.ComposeMessaActivity;
import com.valtaren.GalleryDetailActivity;
import com.valtaren.MainActivity;
import com.valtaren.MylyApplication;
import com.valtaren.QuizActivity;
import com.valtaren.SurveyActivity;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.DownloadIntentService;
import com.voicegateway.pozo.holycross.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ApiResponseListener;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.DialogCallback;
import android.support.v4.content.Loader;
import unnamed.ResultCallback;
import unnamed.SearchSuggestionsAdapter;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallActionListener;
import unnamed.WallAdapter;
import unnamed.WallFetchTask;
import unnamed.WebServiceTask;

/**
 * Serves as the loader callback for search cursors, as the wall adapter's tap and update listener,
 * and as the response listener for the gallery like request built in sendGalleryLike.
 */
public class HomeFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, WallActionListener, ApiResponseListener {

    /*
     * Local objects
     * */
    private UserSession userSession;
    /**
     * Created in onViewCreated and reused by every database read and write in this fragment.
     */
    private DatabaseHelper dbHelper;
    /*
     * UI widgets
     * */
    private ImageView markReadImage;
    /**
     * After each query action the code makes the field unfocusable, keeps it non-iconified and
     * clears focus, so it stays expanded without holding input focus.
     */
    private SearchView searchView;
    private LinearLayout searchContainer;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    /**
     * Built over the same list object as posts, so refilling posts in place and calling
     * replacePosts keeps both in step.
     */
    private WallAdapter wallAdapter;
    /**
     * Full, unfiltered result of the last wall load; filterPosts searches it and applyFilter
     * restores it when the query is blank, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<WallPost> posts;

    /*
    * Local variables
    * */
    private RecyclerView recyclerView;
    private AppBarLayout appBar;
    private ImageView scrollButton;
    /**
     * totalUnread comes from the fetch task's progress report, filteredUnread is recounted by
     * filterPosts for the current search, and selectedPosition is the filtered-list index of the
     * gallery card whose like request is pending, which onResponse reads back.
     */
    private int totalUnread, filteredUnread, selectedPosition;
    /*
    * PROCESS VARIABLES
    * */
    private boolean isLoading, menuActive, likeEnabled, noRecordShown;
    /**
     * studentName and enrollmentNo are read from the student row in checkChildActive and then sent
     * with the like and stored with its result; activeQuery is the last value passed to
     * applyFilter and stays null until the first search.
     */
    private String studentName, enrollmentNo, activeQuery;
    /**
     * COMPLETION CALLBACK
     */
    private final ResultCallback resultCallback = new ResultCallback() {

        // Runs when WallFetchTask finishes; the result is cast unchecked to ArrayList<WallPost>,
        // so the task must deliver exactly that type.
        @Override
        public <T> void onResult(final T result) {
            showProgress(false);
            swipeRefresh.setRefreshing(false);
            // Covers a result that arrives before onViewCreated has created the list.
            if (posts == null) {
                return;
            }
            posts.clear();
            posts.addAll((ArrayList<WallPost>) result);
            wallAdapter.replacePosts(posts);
            // A query set earlier is applied again to the fresh list, so a reload keeps the user's
            // search in place; the footer stays hidden while results are filtered.
            if (activeQuery != null) {
                applyFilter(activeQuery);
                wallAdapter.setShowFooter(false);
            } else {
                wallAdapter.setShowFooter(true);
                if (posts.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        @SafeVarargs
        public final <T> void onProgress(T... progress) {
            // The first progress value is the total unread count that the mark-read button checks
            // when no search is active; a non-Integer value throws ClassCastException here.
            totalUnread = (Integer) progress[0];
        }
    };

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // The loader callbacks are raw-typed, so the result is cast to Cursor here before it
        // reaches onCursorLoaded.
        onCursorLoaded(loader, (Cursor) result);
    }

    public static HomeFragment newInstance(){
        return new HomeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the wall after any activity result reaches this fragment, so read states and
        // counts changed on another screen show up.
        loadWall();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the list, session, database helper and adapter must exist before the
        // listeners below, because every one of them reads these fields.
        posts = new ArrayList<>();
        userSession = UserSession.getInstance(activity);
        dbHelper = new DatabaseHelper(activity);
        layoutManager = new LinearLayoutManager(activity);
        wallAdapter = new WallAdapter(activity, posts, this);
        wallAdapter.setShowFooter(true);

        emptyView = view.findViewById(R.id.empty_view);
        appBar = view.findViewById(R.id.appbar_layout);
        recyclerView = view.findViewById(R.id.wall_recyclerview);
        swipeRefresh = view.findViewById(R.id.wall_swipeRefreshLayout);
        scrollButton = view.findViewById(R.id.scroll_button);
        markReadImage = view.findViewById(R.id.mark_read_imageview);
        searchView = view.findViewById(R.id.search_edittext);
        // The SearchView's inner text field and close button are found by the support library's
        // own view ids, so they can be styled and given listeners directly.
        AutoCompleteTextView autoCompleteText = searchView.findViewById(R.id.search_src_text);
        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        searchContainer = view.findViewById(R.id.searchview_container);

        // Shows the search field expanded but unfocused when the screen opens.
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();

        autoCompleteText.setTextColor(getResources().getColor(R.color.colorBlack));
        autoCompleteText.setHintTextColor(getResources().getColor(R.color.text_color_dark));
        autoCompleteText.setThreshold(0);
        autoCompleteText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty or unloaded list has nothing to search, so gaining focus then shows a
                // toast and drops focus again. Otherwise the mark-read icon is hidden while the
                // user types and shown again when focus leaves.
                if (hasFocus && (posts == null || posts.isEmpty())) {
                    markReadImage.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.msg_no_record));

                    searchView.setFocusable(false);
                    searchView.setIconified(false);
                    searchView.clearFocus();
                } else if (hasFocus) {
                    markReadImage.setVisibility(View.GONE);
                } else {
                    markReadImage.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setHasFixedSize(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible mark-read icon means the field is not being edited, so the text is
                // cleared and focus is dropped; otherwise only the text is cleared and editing
                // goes on. Either way the emptied text reaches onQueryTextChange, which restores
                // the full list.
                if (markReadImage.getVisibility() == View.VISIBLE) {
                    searchView.setQuery("", false);

                    searchView.setFocusable(false);
                    searchView.setIconified(false);
                    searchView.clearFocus();
                } else {
                    searchView.setQuery("", false);
                }
            }
        });

        markReadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a non-blank search the check uses the unread count of the matched cards,
                // otherwise the total from the last load; a count of zero shows an error toast
                // instead of the dialog.
                int unreadCount = (activeQuery != null && activeQuery.trim().length() != 0) ? filteredUnread : totalUnread;
                if (unreadCount == 0) {
                    AppUtils.showToast(activity, getString(R.string.msg_mark_all_read_error));
                    return;
                }
                AppUtils.showConfirmDialog(activity, "Yes", "Cancel", getString(R.string.msg_mark_all_read),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // countUnread does the marking in the database and returns the
                                // summed results; MainActivity is asked to refresh only when that
                                // sum is nonzero, for example calls returning 1, 1 and 0 give 2
                                // and trigger it.
                                if (countUnread() != 0) {
                                    ((MainActivity) activity).refreshWall("");
                                }
                            }
                        });
            }
        });

        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
                // The button hides itself once it has jumped to the top.
                view.setVisibility(View.GONE);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                // When scrolling stops while the button is shown, it is hidden 3000 ms later; a
                // later scroll can show it again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && scrollButton.getVisibility() == View.VISIBLE) {
                    scrollButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollButton.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int viewStatus = View.VISIBLE;
                // findFirstCompletelyVisibleItemPosition gives 0 at the top and NO_POSITION (-1)
                // when no item fits fully, so either of these with an upward or zero scroll hides
                // the button. Scrolling down (dy > 0) shows it even at the top.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && dy <= 0) {
                    viewStatus = View.GONE;
                }
                scrollButton.setVisibility(viewStatus);
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once because progress is shown through MainActivity
                // instead; refresh() later clears the foreground flag set here.
                swipeRefresh.setRefreshing(false);
                // Without a network the refresh ends with a toast and no sync starts.
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(activity, "oops no network !!");
                    return;
                }
                ((MainActivity) activity).setProgressVisible(true);
                ((MainActivity) activity).showLoading(true);
                // Set back to false in refresh.
                MylyApplication.setForegrounded(true);
                syncData("" + userSession.getStudentId());
            }
        });

        // Attaches the stored keywords as suggestions; onQueryTextSubmit rebuilds them after
        // saving a new keyword.
        setupSuggestions();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Resetting the flag lets a new query show its own no-result toast.
                noRecordShown = false;
                markReadImage.setVisibility(View.VISIBLE);
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                // Queries shorter than three non-space characters are refused with a toast, for
                // example " ab " trims to length 2; returning false leaves the submit to
                // SearchView's default handling.
                if (query != null && query.trim().length() < 3) {
                    AppUtils.showToast(activity, getString(R.string.msg_search_error));
                    return false;
                }
                applyFilter(query);
                // Each accepted query is saved with a yyyyMMddHHmmss timestamp, then the
                // suggestion adapter is rebuilt so the new keyword appears.
                String now = DateUtils.formatNow("yyyyMMddHHmmss");
                DatabaseHelper db = new DatabaseHelper(activity);
                db.saveSearchKeyword(query,now);
                setupSuggestions();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                noRecordShown = false;
                // Typing does not filter, because non-blank text returns at once and only a submit
                // searches; clearing the text to blank or null calls applyFilter, which restores
                // the full list.
                if (newText != null && newText.trim().length() != 0) {
                    return true;
                }
                applyFilter(newText);
                return true;
            }

        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false keeps SearchView's default handling when a suggestion is
                // highlighted.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                noRecordShown = false;
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                markReadImage.setVisibility(View.VISIBLE);
                // The keyword comes from the searchKeyword column of the suggestion cursor at the
                // tapped row.
                Cursor cur = searchView.getSuggestionsAdapter().getCursor();
                cur.moveToPosition(position);
                int columnIndex = cur.getColumnIndex("searchKeyword");
                String query = cur.getString(columnIndex);
                // Submitting through setQuery also runs onQueryTextSubmit, which applies the
                // filter and saves the keyword with a new timestamp; the applyFilter call below
                // then restarts the search loader with the same query.
                searchView.setQuery(query,true);
                applyFilter(query);
                return true;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wallAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from the database, so changes made while the screen
        // was paused are shown.
        loadWall();
    }

    @Override
    public void refresh() {
        Log.e("onSyncComplete ","onSyncComplete ");
        loadWall();
        swipeRefresh.setRefreshing(false);
        MylyApplication.setForegrounded(false);
    }

    @Override
    public void onActionClick(final int position, final View caller) {
        // Becomes true only when control passes through the reply case below and then falls into
        // the card view case.
        boolean isReply = false;
        try {
            ((MainActivity) activity).hideKeyboard();
            // With an empty query the field loses focus and the empty query is submitted. Any
            // exception here, including a failed cast of the host to MainActivity, is only
            // printed, so the tap still goes ahead.
            if (searchView.getQuery() == null || searchView.getQuery().toString().trim().length() == 0) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                searchView.setQuery(null,true);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // position indexes the adapter's filtered list, not posts, because during a search that is
        // the list on screen.
        final WallPost post = wallAdapter.getFilteredPosts().get(position);
        final int studentId = post.Server_StudentID;
        int wallID = post.MessageServerID;
        boolean wasRead = post.Message_IsRead;
        // The card is marked read in memory before any screen opens, so the list redraws it as
        // read at once.
        post.Message_IsRead = true;
        wallAdapter.notifyDataSetChanged();

        // A Holiday tap opens no screen: the card is marked read in the database, MainActivity
        // recomputes its unread count, and nothing else happens.
        if(post.CardType.equals("Holiday"))
        {
            dbHelper.markHolidayRead(wallID+"",studentId+"");
            ((MainActivity)activity).updateUnreadCount();
        }else {

            // The count drops only for a card that was unread before this tap, so tapping it again
            // does not count twice.
            if (!wasRead)
                ((MainActivity) activity).decrementUnreadCount();

            // Cases deliberately fall through to the next card action
            switch (caller.getId()) {
                // Tapping either gallery container opens the detail screen for any card type,
                // never as a reply.
                case R.id.wall_gallery_container1:
                case R.id.wall_gallery_container2:
                    openWallDetails("" + wallID, post.CardType, false, post.MessageColor);
                    return;

                // On a Gallery card this opens the like-and-comment screen with hasFocus false
                // when likes are enabled; other types fall into the image case, so a Quiz card
                // opens its quiz in QuizResult mode.
                case R.id.wall_update_textview:
                    if (post.CardType.equals("Gallery")) {
                        if (likeEnabled) {
                            Intent gallery = new Intent(activity, GalleryDetailActivity.class);
                            gallery.putExtra("OptionType", "LikeComment");
                            gallery.putExtra("galleryID",post.MessageServerID);
                            gallery.putExtra("galleryDetailId", 0);
                            gallery.putExtra("isLike",false);
                            gallery.putExtra("hasFocus",false);
                            startActivity(gallery);

                        } else {
                            openWallDetails("" + wallID, post.CardType, false, post.MessageColor);
                        }
                        return;
                    }

                // Works like the text case but passes hasFocus true; Quiz and ParentSurvey cards
                // open in result mode, and any other type keeps falling through.
                case R.id.wall_update_imageview:
                    if (post.CardType.equals("Gallery")) {
                        if (likeEnabled) {
                            Intent gallery = new Intent(activity, GalleryDetailActivity.class);
                            gallery.putExtra("OptionType", "LikeComment");
                            gallery.putExtra("galleryID",post.MessageServerID);
                            gallery.putExtra("galleryDetailId", 0);
                            gallery.putExtra("isLike",false);
                            gallery.putExtra("hasFocus",true);
                            startActivity(gallery);
                        } else {
                            openWallDetails("" + wallID, post.CardType, false, post.MessageColor);
                        }
                        return;
                    } else {
                        if (post.CardType.equalsIgnoreCase("Quiz")) {
                            openQuiz("" + wallID, post, "QuizResult");
                            return;
                        } else if (post.CardType.equalsIgnoreCase("ParentSurvey")) {
                            openSurvey("" + wallID, post, "SurveyResult");
                            return;
                        }
                    }

                // Gallery cards open the like screen with isLike true. For example, a Message card
                // tapped here passes every later type check, sets isReply in the reply case and
                // ends in the card view case, so it opens its details as a reply.
                case R.id.wall_attachment_count_textview:
                    if (post.CardType.equals("Gallery")) {
                        Intent gallery = new Intent(activity, GalleryDetailActivity.class);
                        gallery.putExtra("OptionType", "LikeComment");
                        gallery.putExtra("galleryID",post.MessageServerID);
                        gallery.putExtra("galleryDetailId", 0);
                        gallery.putExtra("isLike",true);
                        gallery.putExtra("hasFocus",false);
                        startActivity(gallery);
                        return;
                    }

                // On a Gallery card this starts a like request once the child is found active;
                // selectedPosition records the card so onResponse can update it.
                case R.id.wall_advt_attachment_imageview:
                case R.id.wall_bottom_icon_container:
                    if (post.CardType.equals("Gallery")) {
                        selectedPosition = position;
                        checkChildActive(post);
                        return;
                    }
                    else if (post.CardType.equalsIgnoreCase("Quiz")) {
                        openQuiz("" + wallID,post,post.CardType);
                        return;
                    }
                    else if (post.CardType.equalsIgnoreCase("ParentSurvey")) {
                        openSurvey("" + wallID,post,post.CardType);
                        return;
                    }

                // Quiz and ParentSurvey cards open in result mode; other types fall through to the
                // reply case.
                case R.id.wall_bottom_icon_container3:
                    if (post.CardType.equalsIgnoreCase("Quiz")) {
                        openQuiz("" + wallID,post,"QuizResult");
                        return;
                    }
                    else if (post.CardType.equalsIgnoreCase("ParentSurvey")) {
                        openSurvey("" + wallID, post,"SurveyResult");
                        return;
                    }

                case R.id.wall_reply_text_view:
                case R.id.wall_bottom_icon_container2:
                    if (post.CardType.equals("Advertisement")) {
                        onPostUpdated(1, post);
                        String url = post.Message_Category;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        try {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browse);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        return;
                    }
                    // Any other card type is treated as a reply and continues into the card view
                    // case.
                    isReply = true;

                case R.id.wall_cardview:
                case R.id.wall_view_more_textview:
                    // Message-like types go to a message detail screen or to the compose screen.
                    if (post.CardType.equals("MessageQueue") || post.CardType.equals("Message") ||
                            post.CardType.equals("Advertisement") || post.CardType.equals("StudentMigration") ||
                            post.CardType.equalsIgnoreCase("Assignment") || post.CardType.equalsIgnoreCase("NewsLetter") ||
                            post.CardType.equalsIgnoreCase("Notice") || post.CardType.equalsIgnoreCase("Study") ||
                            post.CardType.equalsIgnoreCase("Career")) {

                        String messageType = post.Message_Type;
                        // The title "Leave Application" replaces the message type with "leave",
                        // which becomes part of the detail id; wallID 120 gives "120_leave".
                        if (post.Message_Title.equals("Leave Application"))
                            messageType = "leave";
                        // An advertisement tapped on its card counts a click, and if its
                        // messageCount is 0 nothing opens.
                        if (post.CardType.equals("Advertisement")) {
                            onPostUpdated(1, post);
                        }

                        if (post.CardType.equals("Advertisement") && post.messageCount == 0)
                            return;

                        // Parent messages open the compose screen addressed to the stored sender;
                        // when no sender row is found nothing opens, and the cursor is closed on
                        // both paths.
                        if (messageType.equals("parent message")) {
                            Cursor cursor = dbHelper.getParentMessageSender(post.MessageUniqueId, "" + studentId);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    String EmpName = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                                    String EmpID = cursor.getString(cursor.getColumnIndex("E_EmpID"));
                                    Intent intent = new Intent(activity, ComposeMessaActivity.class);
                                    intent.putExtra("EmployeeName", EmpName);
                                    intent.putExtra("EmployeeId", EmpID);
                                    intent.putExtra("isReply", isReply);
                                    startActivity(intent);
                                    cursor.close();
                                    return;
                                }
                                cursor.close();
                            }
                        } else {
                            // All other message types open details under the composite id
                            // wallID_messageType.
                            openWallDetails(wallID + "_" + messageType, post.CardType, isReply, post.MessageColor);
                        }
                    } else if (post.CardType.equals("Fee")) {
                        // The two-argument overload sends no reply extras for Fee cards.
                        openWallDetails("" + wallID, "Fee");
                    } else if (post.CardType.equals("Fees Reminder")) {
                        // These card types hand the whole WallPost to the detail screen along with
                        // the id.
                        openWallDetailsWithPost("" + post.MessageServerID, post,post.CardType);
                    } else if (post.CardType.equals("Exam Result") || post.CardType.equals("Student Group") ||
                            post.CardType.equals("Club House") || post.CardType.equals("StudentExamResult") ||
                            post.CardType.equals("Payment Reminder") || post.CardType.equals("Test Reminder")) {
                        openWallDetailsWithPost("" + wallID, post, post.CardType);
                    }else if (post.CardType.equalsIgnoreCase("Exam")) {
                        openWallDetailsWithPost("" + wallID, post, post.CardType);
                    } else if (post.CardType.equalsIgnoreCase("Quiz")) {
                        // A Quiz whose isDeletedEvent is "1", or an admin post, goes to startQuiz,
                        // which resumes from the stored quiz result; otherwise it opens through
                        // openQuiz.
                        if(post.isDeletedEvent.equals("1")|| post.IsAdmin){
                            startQuiz(post);
                        }
                        else {
                            openQuiz("" + wallID, post, post.CardType);
                        }
                    } else if (post.CardType.equalsIgnoreCase("ParentSurvey")) {
                        openSurvey("" + wallID,post,post.CardType);
                    } else if (post.CardType.equals("Fees Receipt") || post.CardType.equals("Fees Refund")) {
                        // Receipts and refunds are marked read in the database and MainActivity
                        // recomputes its unread count, then the document is opened or downloaded.
                        if (post.CardType.equals("Fees Receipt")) {
                            dbHelper.markFeesReceiptRead("" + post.MessageServerID, "" + studentId);
                        } else {
                            dbHelper.markFeesRefundRead("" + post.MessageServerID, "" + studentId);
                        }
                        ((MainActivity) activity).updateUnreadCount();
                        // The file name is the text after the last "/" of the URL held in
                        // SchoolOldlogo, so ".../files/r12.pdf" gives "r12.pdf"; with no "/" the
                        // whole string is used.
                        int index = post.SchoolOldlogo.lastIndexOf("/");
                        String filename = post.SchoolOldlogo.substring(index + 1, post.SchoolOldlogo.length());
                        // Looks for the file in the public Downloads folder, inside a subfolder
                        // named after the app.
                        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/" + filename;
                        File myFile = new File(filePath);
                        if (myFile.exists()) {
                            // The extension after the last dot is lowercased ("r12.PDF" gives
                            // "pdf") and looked up in MimeTypeMap; if no activity can view the
                            // file, a toast says so.
                            int extIndex = filename.lastIndexOf(".");
                            String extFilename = filename.substring(extIndex + 1, filename.length()).toLowerCase();
                            try {
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                String type = mime.getMimeTypeFromExtension(extFilename);
                                intent.setDataAndType(Uri.fromFile(myFile), type);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(activity, "No application found to view file");
                            }

                        } else {
                            // A missing file is handed to DownloadIntentService with its name and
                            // full URL, and nothing opens on this tap.
                            Intent intent = new Intent(activity, DownloadIntentService.class);
                            intent.putExtra("url", filename);
                            intent.putExtra("download_url", post.SchoolOldlogo);
                            activity.startService(intent);
                        }
                    } else {
                        // Remaining card types open the generic detail screen.
                        openWallDetails("" + wallID, post.CardType, isReply, post.MessageColor);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onPostUpdated(int flag, WallPost post){
        // Flag 0 counts a view, using ParentMessageID as the counter. Any other flag treats
        // CreateDate as a click counter held as text, so "4" becomes "5" in memory and in the
        // database; non-numeric text makes parseInt throw NumberFormatException to the caller.
        if(flag == 0){
            post.ParentMessageID++;
            dbHelper.updateViewCount("" + post.ParentMessageID,""+post.MessageServerID,""+userSession.getStudentId());
        }else{
            int count = Integer.parseInt(post.CreateDate)+1;
            post.CreateDate = String.valueOf(count);
            dbHelper.updateClickCount(""+count,""+post.MessageServerID,""+userSession.getStudentId());
        }
    }

    @Override
    public <T> void onResponse(T response, String taskType, Bundle param) {
        // The in-flight guard and progress are cleared before parsing, so the next like can be
        // sent even when the response is null or unreadable.
        isLoading = false;
        showProgress(false);
        if (response == null) {
            return;
        }
        try {
            JSONObject jsonResponse = new JSONObject(response.toString());
            // Only Status 1 counts as success; any other value shows the server's Message text as
            // a toast.
            switch (jsonResponse.getInt("Status")) {
                case 1:
                    final WallPost likedPost = wallAdapter.getFilteredPosts().get(selectedPosition);
                    // The like id arrives as a JSON array in Result, and stripping the brackets
                    // leaves its text, so "[57]" becomes "57"; it is stored and later parsed as
                    // the like id.
                    String result = jsonResponse.get("Result").toString().replace("[", "").replace("]", "");

                    String dateTime = DateUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss");
                    // When Message_Type is "1" the count goes up and the type becomes "0", as
                    // updateGalleryLikes does for a like; otherwise the count goes down and the
                    // type becomes "1". saveGalleryLike receives the negation of isUndo.
                    boolean isUndo = likedPost.Message_Type.equals("1");
                    dbHelper.saveGalleryLike(result, likedPost.MessageServerID, userSession.getStudentId(), studentName, enrollmentNo, userSession.getDatabaseId(), dateTime, !isUndo);

                    int count = likedPost.messageCount;
                    if (isUndo)
                        count++;
                    else
                        count--;
                    likedPost.messageCount = count;
                    likedPost.Message_Type = isUndo ? "0" : "1";
                    // The same post object sits in posts and in the filtered list, and set writes
                    // it back to both.
                    int postIndex = posts.indexOf(likedPost);
                    if (postIndex >= 0)
                        posts.set(postIndex, likedPost);
                    wallAdapter.getFilteredPosts().set(selectedPosition,likedPost);
                    dbHelper.updateGalleryLikeCount(likedPost.MessageServerID,count, userSession.getDatabaseId());

                    final int likeID = Integer.parseInt(result);
                    /*
                    * Refresh gallery fragment
                    * */
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter redraw and MainActivity's refreshFragment run on the
                            // main thread, with the gallery id, the parsed like id and isUndo.
                            wallAdapter.notifyDataSetChanged();
                            ((MainActivity) activity).refreshFragment(likedPost.MessageServerID, likeID, isUndo, false);
                        }
                    });
                    break;
                default:
                    String msg = jsonResponse.getString("Message");
                    AppUtils.showToast(activity,msg);
                    break;
            }
        } catch (Exception e) {
            // Any parsing or lookup failure, such as a missing Status key, is printed and the
            // response is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // Clears the in-flight guard so the user can try the like again after the connection error
        // toast.
        isLoading = false;
        showProgress(false);
        AppUtils.showToast(activity, getString(R.string.error_connection_failed));
    }

    /**
     * Reads the student row for the name, enrollment number and isActive flag; only a child whose
     * isActive is 1 sends the like, while an inactive child gets a toast naming them.
     */
    private void checkChildActive(final WallPost post) {
        // Guards against a second like request while one is still pending. The flag is cleared in
        // onResponse, in onError, or just below when the child is inactive.
        if (isLoading) return;
        isLoading = true;
        Cursor cursor = dbHelper.getStudent("" + userSession.getStudentId());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                studentName = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
                enrollmentNo = cursor.getString(cursor.getColumnIndex("StudentUID"));
                /*
                * Find deactivated child
                * */
                boolean isActive = cursor.getInt(cursor.getColumnIndex("isActive")) == 1;
                if (isActive) {
                    sendGalleryLike(post);
                }else{
                    isLoading = false;
                    AppUtils.showToast(activity, getString(R.string.child_deactive_msg, studentName));
                }
            }
            cursor.close();
        }
    }

    /**
     * IsSoftDelete is true whenever Message_Type is not "1", so a card in state "0" asks for its
     * like to be removed. The reply reaches onResponse or onError because this fragment is passed
     * as the listener; if building the JSON fails, the request is not sent.
     */
    private void sendGalleryLike(final WallPost post) {
        showProgress(true);
        JSONObject input = new JSONObject();
        try {
            input.put("ID", post.MessageUniqueId);
            input.put("GalleryMasterID", post.MessageServerID);
            input.put("StudentMasterID", userSession.getStudentId());
            input.put("StudentName", studentName);
            input.put("DatabaseID", userSession.getDatabaseId());
            input.put("EnrollmentNo", enrollmentNo);
            input.put("IsSoftDelete", !post.Message_Type.equals("1"));
            input.put("AppVersion", getString(R.string.appversion));
            new WebServiceTask()
                    .execute(getString(R.string.web_service_new) + "/PostGalleryMasterLike",
                            "PostGalleryMasterLike", input.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls recyclerview to top position
     */
    public void scrollToTop() {
        if (layoutManager != null) {
            // Places item 0 200 pixels below the top edge and expands the app bar with animation;
            // before onViewCreated the layout manager is null and nothing happens.
            layoutManager.scrollToPositionWithOffset(0, 200);
            appBar.setExpanded(true, true);
        }
    }

    /**
     * LOAD WALL DATA FROM LOCAL DATABASE
     */
    private void loadWall() {
        // Progress shown here is hidden again by resultCallback when the fetch completes.
        showProgress(true);
        Cursor cursor = dbHelper.getMenuStatus("" + userSession.getStudentId(), "50");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Likes and comments appear only when the stored menu is active, and for one
                // app_request value likes stay off while comments follow the menu flag.
                menuActive = cursor.getInt(cursor.getColumnIndex("MenuIsActive")) == 1;
                likeEnabled = menuActive;
                if(getString(R.string.app_request).equalsIgnoreCase("Example Trust"))
                    likeEnabled = false;
                wallAdapter.setShowLikesAndComments(menuActive, likeEnabled);
            }
            cursor.close();
        }

        // The fetch runs through TaskRunner with the student id and database id as strings;
        // results and the unread total come back through resultCallback.
        TaskRunner.execute(new WallFetchTask(activity, resultCallback),
                new String[]{String.valueOf(userSession.getStudentId()), userSession.getDatabaseId()});
    }

    /**
     * Resumes a quiz from its stored result row, and with no row nothing opens. A completed quiz,
     * or a post whose MessageColor is "1", opens in QuizQuestion mode and gets isDeletedEvent set
     * to "1" on the post passed in.
     */
    private void startQuiz(WallPost post){
        UserSession session = UserSession.getInstance(activity);
        Cursor cursor = dbHelper.getQuizResult(post.MessageServerID + "",session.getStudentId() + "",session.getDatabaseId());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String optionType = post.CardType;
                int resultID = cursor.getInt(cursor.getColumnIndex("ID"));
                int resultServerId = cursor.getInt(cursor.getColumnIndex("QuizResultServerId"));
                String quizStartAppDateTime = cursor.getString(cursor.getColumnIndex("QuizStartAppDateTime"));
                int isCompleted = cursor.getInt(cursor.getColumnIndex("IsQuizCompleted"));
                if (isCompleted == 1 || post.MessageColor.equals("1")) {
                    post.isDeletedEvent = "1";
                    optionType = "QuizQuestion";
                }

                Intent quiz = new Intent(activity, QuizActivity.class);
                quiz.putExtra("OptionType", optionType);
                quiz.putExtra("WallPost", post);
                quiz.putExtra("resultId",resultID);
                quiz.putExtra("ResultServerId",resultServerId);
                quiz.putExtra("quizStartAppDateTime",quizStartAppDateTime);
                activity.startActivityForResult(quiz, 1);
            }
            cursor.close();
        }
    }

    /**
     * IsReplyBlocked becomes true only for "1", ignoring case; null or any other value gives
     * false. Callers pass the post's MessageColor.
     */
    private void openWallDetails(String wallId, String type, boolean isReply, String IsReplyBlocked) {
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", wallId);
        intent.putExtra("CardType", type);
        intent.putExtra("IsReply", isReply);
        intent.putExtra("IsReplyBlocked","1".equalsIgnoreCase(IsReplyBlocked));
        startActivity(intent);
    }

    private void openWallDetails(String wallId, String type){
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId",wallId);
        intent.putExtra("CardType", type);
        startActivity(intent);
    }

    private void openWallDetailsWithPost(String wallId,WallPost post,String type){
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId",wallId);
        intent.putExtra("WallPost", post);
        intent.putExtra("CardType",type);
        startActivity(intent);
    }

    /**
     * Started through the host activity with request code 1, as openSurvey and startQuiz also do.
     */
    private void openQuiz( String quizId,WallPost post,String cardType){
        Intent quiz = new Intent(activity, QuizActivity.class);
        quiz.putExtra("MessageId", quizId);
        quiz.putExtra("WallPost", post);
        quiz.putExtra("OptionType", cardType);
        activity.startActivityForResult(quiz,1);
    }

    private void openSurvey(String surveyId,WallPost post,String cardType){
        Intent survey = new Intent(activity, SurveyActivity.class);
        survey.putExtra("MessageId",surveyId);
        survey.putExtra("WallPost", post);
        survey.putExtra("OptionType",cardType);
        activity.startActivityForResult(survey,1);
    }

    /**
     * Only cards in the adapter's filtered list are updated. For a matching Gallery card, a count
     * of 4 with isLike true becomes 5 and its type becomes "0"; with isLike false it becomes 3 and
     * its type becomes "1".
     */
    public void updateGalleryLikes(int wallId, boolean isLike,int likeType) {

        for (WallPost post : wallAdapter.getFilteredPosts()) {
            if(post.CardType.equalsIgnoreCase("Gallery") && post.MessageServerID == wallId) {
                int count = post.messageCount;
                if (!isLike) count--;
                else count++;
                post.messageCount = count;
                post.Message_Type = isLike ? "0" : "1";
                wallAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void applyFilter(final String query) {
        // Saved before anything else, because resultCallback, filterPosts, countUnread and the
        // mark-read button all read it.
        activeQuery = query;
        wallAdapter.setSearchQuery(query);
        Log.e("applyFilter","query "+query);
        wallAdapter.clearPosts();
        // A blank or null query restores the full list, the footer and the empty view for an empty
        // wall.
        if (query == null || query.trim().length() < 1) {
            wallAdapter.appendPosts(posts);
            wallAdapter.setShowFooter(true);
            if (posts.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else
                emptyView.setVisibility(View.GONE);
        } else {
            wallAdapter.setShowFooter(false);
            showProgress(true);
            Bundle params = new Bundle();
            params.putString("query",query);
            // Restarting loader 0 drops any search still running for an older query, so only the
            // newest query's cursor reaches filterPosts.
            getLoaderManager().restartLoader(0, params, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle params) {
        // params always comes from the bundle built in applyFilter, which carries the query text.
        String query = params.getString("query");
        return dbHelper.getSearchLoader("" + userSession.getStudentId(), query, "" + userSession.getDatabaseId());
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // callback when all data for a loader are now invalid
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        filterPosts(cursor);
    }

    /**
     * Each search cursor row is matched against the in-memory posts by card type and id. Message
     * cards compare MessageUniqueId, except "attendence" and "Special Request", which compare
     * MessageServerID like the other types. For Student Group, Club House and Time Table, any row
     * of that type adds every post of that type, once.
     */
    private void filterPosts(Cursor cursor) {
        // A cursor delivered after the search was cleared belongs to no search.
        if (activeQuery == null || activeQuery.trim().length() < 1)
            return;
        // filteredUnread is recounted from zero for each cursor, so the mark-read button always
        // sees the current search's count.
        ArrayList<WallPost> filteredPosts = new ArrayList<>();
        filteredUnread = 0;
        if (cursor != null && cursor.moveToFirst()) {
            String messageType, cType, id;
            do {
                messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                cType = cursor.getString(cursor.getColumnIndex("CardType"));
                id = cursor.getString(cursor.getColumnIndex("id"));
                for (WallPost post : posts) {
                    if (post.CardType.equalsIgnoreCase(cType)) {
                        if (cType.equalsIgnoreCase("Message")) {
                            if (!messageType.equalsIgnoreCase("attendence") && !messageType.equalsIgnoreCase("Special Request")) {
                                if (post.MessageUniqueId != null && id != null && post.MessageUniqueId.equalsIgnoreCase(id)) {
                                    filteredPosts.add(post);
                                    if (!post.Message_IsRead) filteredUnread++;
                                }
                            } else {
                                if (("" + post.MessageServerID).equalsIgnoreCase(id)) {
                                    filteredPosts.add(post);
                                    if (!post.Message_IsRead) filteredUnread++;
                                }
                            }
                        } else if (cType.equalsIgnoreCase("Student Group") || cType.equalsIgnoreCase("Club House")) {
                            if (filteredPosts.contains(post)) continue;
                            filteredPosts.add(post);
                            if (!post.Message_IsRead) filteredUnread++;
                        } else if (cType.equalsIgnoreCase("Time Table")) {
                            if (filteredPosts.contains(post)) continue;
                            filteredPosts.add(post);
                            if (!post.Message_IsRead) filteredUnread++;
                        } else {
                            if (("" + post.MessageServerID).equalsIgnoreCase(id)) {
                                filteredPosts.add(post);
                                if (!post.Message_IsRead) filteredUnread++;
                            }
                        }
                    }
                }
            }
            while (cursor.moveToNext());
        }

        // The adapter shows only the matches; posts stays whole for the next search or reset.
        wallAdapter.replacePosts(filteredPosts);
        showProgress(false);
        if (filteredPosts.isEmpty()) {
            // The no-result toast and empty view appear once per query; when the toast has already
            // been shown, the empty view is left as it is.
            if (!noRecordShown) {
                noRecordShown = true;
                AppUtils.showToast(activity, getString(R.string.msg_search_no_record));
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            noRecordShown = false;
            emptyView.setVisibility(View.GONE);
        }
    }

    /*
    * LOAD SEARCH SUGGESTIONS
    * */
    protected void setupSuggestions(){

        // Rebuilds the suggestion adapter over every stored keyword, binding the searchKeyword
        // column to the row's text1 view.
        DatabaseHelper helper = new DatabaseHelper(activity);
        Cursor cursor = helper.getSearchKeywords();
        String[] from = new String[]{"searchKeyword"};
        int[] to = new int[]{android.R.id.text1};

        SearchSuggestionsAdapter adapter = new SearchSuggestionsAdapter(activity,
                R.layout.simple_list_item,
                cursor,
                from,
                to, 2);

        if (searchView.getSuggestionsAdapter() != null) {
            // CursorAdapter.changeCursor closes the old keyword cursor before the new adapter
            // takes over.
            searchView.getSuggestionsAdapter().changeCursor(null);
        }
        searchView.setSuggestionsAdapter(adapter);

    }

    /*
     * COUNT UNVIEWED
     * */
    private int countUnread() {
        // Marks cards read in the database and returns the sum of the values the mark calls
        // return.
        int unreadCount = 0;
        // With no search, one markAllRead call covers all the student's cards; otherwise only
        // unread cards in the filtered list are marked, one call per card.
        if (activeQuery == null || activeQuery.trim().length() == 0) {
            unreadCount = dbHelper.markAllRead(userSession.getStudentId() + "");
            return unreadCount;
        }
        for (WallPost p : wallAdapter.getFilteredPosts()) {
            if (!p.Message_IsRead) {
                if (p.CardType.equals("Message") ) {
                    // Attendance and Special Request messages are marked by server id, parent
                    // messages by MessageUniqueId, and every other message by server id.
                    if (p.Message_Type.equalsIgnoreCase("attendence") || p.Message_Type.equalsIgnoreCase("Special Request"))
                        unreadCount += dbHelper.markAttendanceMessageRead(userSession.getStudentId() + "", p.MessageServerID + "");
                    else {
                        if (p.Message_Type.equalsIgnoreCase("parent message"))
                            unreadCount += dbHelper.markParentMessageRead("" + userSession.getStudentId(), p.MessageUniqueId + "");
                        else
                            unreadCount += dbHelper.markMessageRead("" + userSession.getStudentId(), "" + p.MessageServerID);
                    }
                } else if (p.CardType.equals("MessageQueue")) {
                    // MessageQueue cards pass their Message_Type in place of the student id.
                    unreadCount += dbHelper.markMessageQueueRead(p.MessageServerID + "", p.Message_Type);
                } else if (p.CardType.equals("Fee")) {
                    unreadCount += dbHelper.markFeeRead(userSession.getStudentId() + "", p.MessageServerID + "");
                } else if (p.CardType.equals("Event")) {
                    unreadCount += dbHelper.markEventRead(userSession.getStudentId() + "", p.MessageServerID + "");
                } else if (p.CardType.equals("Gallery")) {
                    unreadCount += dbHelper.markGalleryRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("Assignment")) {
                    unreadCount += dbHelper.markAssignmentRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("NewsLetter")) {
                    unreadCount += dbHelper.markNewsLetterRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("StudentMigration")) {
                    unreadCount += dbHelper.markStudentMigrationRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("Exam")) {
                    // Exam cards pass whether their type is "ExamNew".
                    unreadCount += dbHelper.markExamRead(p.MessageServerID + "", userSession.getStudentId() + "", p.Message_Type.equalsIgnoreCase("ExamNew"));
                } else if (p.CardType.equals("Exam Result")) {
                    // An Exam Result card with any other Message_Type adds nothing.
                    if (p.Message_Type.equalsIgnoreCase("Exam Result"))
                        unreadCount += dbHelper.markExamResultRead(p.MessageServerID + "", userSession.getStudentId() + "");
                    else if(p.Message_Type.equalsIgnoreCase("Exam Result New"))
                        unreadCount += dbHelper.markExamResultNewRead(p.MessageServerID + "", userSession.getStudentId() + "");
                    else if(p.Message_Type.equalsIgnoreCase("Other Exam Result New"))
                        unreadCount += dbHelper.markOtherExamResultRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("StudentExamResult")) {
                    if (p.Message_Type.equalsIgnoreCase("StudentExamResultNew"))
                        unreadCount += dbHelper.markStudentExamResultNewRead(p.MessageServerID + "", userSession.getStudentId() + "");
                    else
                        unreadCount += dbHelper.markStudentExamResultRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("Quiz")) {
                    unreadCount += dbHelper.markQuizRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("Fees Receipt")) {
                    unreadCount += dbHelper.markFeesReceiptRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("Notice")) {
                    unreadCount += dbHelper.markNoticeRead(p.MessageServerID + "", userSession.getStudentId() + "");
                } else if (p.CardType.equals("Club House")) {
                    // Club House and Student Group are marked by student id alone, so each matched
                    // card of these types makes another student-wide call.
                    unreadCount += dbHelper.markClubHouseRead(userSession.getStudentId() + "");
                } else if (p.CardType.equals("Student Group")) {
                    unreadCount += dbHelper.markStudentGroupRead(userSession.getStudentId() + "");
                } else if(p.CardType.equalsIgnoreCase("Fees Reminder")){
                    unreadCount += dbHelper.markFeesReminderRead(p.MessageServerID+"",userSession.getStudentId() +"");
                } else if(p.CardType.equalsIgnoreCase("Fees Refund")){
                    unreadCount += dbHelper.markFeesRefundRead(p.MessageServerID+"",userSession.getStudentId() +"");
                } else if(p.CardType.equalsIgnoreCase("Holiday")){
                    unreadCount += dbHelper.markHolidayRead(p.MessageServerID+"",userSession.getStudentId()+"");
                } else if(p.CardType.equals("Career")){
                    unreadCount += dbHelper.markCareerRead(p.MessageServerID+"",userSession.getStudentId()+"");
                } else if(p.CardType.equals("Study")){
                    unreadCount += dbHelper.markStudyRead(p.MessageServerID+"",userSession.getStudentId()+"");
                } else if(p.CardType.equals("ParentSurvey")){
                    unreadCount += dbHelper.markSurveyRead(p.MessageServerID+"",userSession.getStudentId()+"");
                }
                else if(p.CardType.equals("Test Reminder")){
                    unreadCount += dbHelper.markTestReminderRead(p.MessageServerID+"",userSession.getStudentId() +"");
                }
                else if(p.CardType.equals("Payment Reminder")){
                    unreadCount += dbHelper.markPaymentReminderRead(p.MessageServerID+"",userSession.getStudentId() +"");
                }
            }
        }
        return unreadCount;
    }
}
