/*
 * Shows a scrollable wall of posts for one selected message tile and the current student. Posts
 * come from the local database through a background SyncTask, and a search query narrows them
 * through a cursor Loader. refreshData first reads a menu flag that turns likes and comments on,
 * then starts the sync; resultCallback fills the shared posts list and either shows it or
 * reapplies the active search. onActionClick routes taps on card parts to detail screens, a
 * gallery like/unlike web call, a browser for advertisements, or a compose screen. The posts list,
 * filterQuery and both unread counters are shared by the sync callback, the loader result and the
 * listener methods the host calls.
 */
package com.valtaren.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.ComposeMessaActivity;
import com.valtaren.GalleryDetailActivity;
import com.valtaren.MylyApplication;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponseListener;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import android.support.v4.content.Loader;
import unnamed.ResultCallback;
import unnamed.SyncTask;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallActionListener;
import unnamed.WallAdapter;
import unnamed.WebServiceTask;

/**
 * Serves as the loader callbacks for search results, as the WallActionListener for card taps and
 * host requests (filter, mark all read, counts), and as the ApiResponseListener for the gallery
 * like request.
 */
public class ClubHouseWallFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, WallActionListener, ApiResponseListener {

    private LinearLayoutManager layoutManager;
    private WallAdapter adapter;
    /**
     * Full, unfiltered list from the last sync. The adapter keeps its own displayed list, so
     * positions passed to the tap callbacks index adapter.getFilteredPosts(), not this list.
     */
    private ArrayList<WallPost> posts;
    private UserSession session;
    /**
     * Scopes the sync, the search loader and countAllUnread to this one wall.
     */
    private String messageId;
    private String wallTitle;
    /**
     * Set only by newInstance, not kept in the arguments, so a fragment built any other way has it
     * null; scrollToTop checks for that.
     */
    private AppBarLayout appBarLayout;
    /**
     * Blocks a second like request while one is in flight; onResponse and onError clear it, as
     * does likeIfActive for an inactive student.
     */
    private boolean loading = false;
    /**
     * Index into the adapter's displayed list, recorded before a like request so onResponse can
     * find the same post again.
     */
    private int selectedPosition;
    /**
     * Filled by likeIfActive from the student row, then sent in the like request and saved with
     * the like once the server confirms it.
     */
    private String studentName;
    private String studentUid;
    /**
     * Equals menuActive except for one app_request value, where it is forced off; decides whether
     * a gallery update tap opens the like/comment screen or the plain details.
     */
    private boolean likeEnabled = false;
    /**
     * Null or blank means no search is active. A non-blank value makes the adapter show loader
     * results and makes getUnreadCount return filteredUnreadCount.
     */
    private String filterQuery = null;
    private DatabaseHelper database;
    /**
     * Set from the SyncTask's progress value; filteredUnreadCount is set by applyCursorResults
     * instead.
     */
    private int unreadCount = 0;
    private int filteredUnreadCount = 0;
    private boolean menuActive = false;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ImageView scrollButton;

    /**
     * Title and id go into the arguments so onCreate can read them back; the AppBarLayout is
     * assigned straight to the field.
     */
    public static ClubHouseWallFragment newInstance(String messageId, String wallPost, AppBarLayout appBarLayout) {
        Bundle bundle = new Bundle();
        bundle.putString("MessageId", messageId);
        bundle.putString("WallPost", wallPost);
        ClubHouseWallFragment fragment = new ClubHouseWallFragment();
        fragment.setArguments(bundle);
        fragment.appBarLayout = appBarLayout;
        return fragment;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        this.messageId = getArguments().getString("MessageId"); //list e select kelela message id
        this.wallTitle = getArguments().getString("WallPost"); //list e select kelela message title
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_club_house_wall, container, false);
        // The list has to exist before onViewCreated, which hands this same instance to the
        // adapter; resultCallback then refills it in place.
        posts = new ArrayList<>();
        session = UserSession.getInstance(activity);
        database = new DatabaseHelper(activity);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        scrollButton = view.findViewById(R.id.scroll_button);
        layoutManager = new LinearLayoutManager(activity);
        adapter = new WallAdapter(activity, posts, this);
        // The footer is turned off because this wall loads all posts at once and never pages.
        adapter.setShowFooter(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
                view.setVisibility(View.GONE);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button hides only when the first fully visible item is position 0 (or -1,
                // meaning none) and the list is not moving down. For example, at the top with dy =
                // -5 it is GONE; any dy > 0 makes it VISIBLE.
                int visibility = layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && dy <= 0 ? View.GONE : View.VISIBLE;
                scrollButton.setVisibility(visibility);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollButton.getVisibility() == View.VISIBLE) {
                    // Once scrolling stops, the button hides after 3000 ms. Each idle state posts
                    // a new runnable and none are removed, so an earlier one may hide the button
                    // after a later scroll showed it.
                    scrollButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollButton.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes read flags, likes and counts changed on detail screens
        // show up when the user returns.
        refreshData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart(); //change toolbar title according to the selected tile
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) actionBar.setTitle(wallTitle);
        }
    }

    @Override
    public void refresh() {
        Log.e("onSyncComplete ", "onSyncComplete ");
        refreshData();
        MylyApplication.setForegrounded(false);
    }

    /**
     * Receives the SyncTask result on the fragment's side; the result is cast unchecked to
     * ArrayList<WallPost>.
     */
    private final ResultCallback resultCallback = new ResultCallback() {

        @Override
        public <T> void onResult(T result) {
            // posts is null only before onCreateView, so a result that arrives earlier is dropped.
            if (posts != null) {
                posts.clear();
                posts.addAll((ArrayList<WallPost>) result);
                // The adapter gets the full list first. If a search is active, applyFilter then
                // clears it and restarts the loader, so the search result replaces it once the
                // loader finishes.
                adapter.replacePosts(posts);
                if (filterQuery != null) {
                    //populate from query
                    applyFilter(filterQuery);
                } else if (posts.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        @SafeVarargs
        public final <T> void onProgress(T... progress) {
            // The first progress value is the unread count for the whole wall, which
            // getUnreadCount reports when no search is active.
            unreadCount = (Integer) progress[0];
        }

    };

    @Override
    public <T> void onResponse(T result, String tag, Bundle extra) {
        loading = false;
        showProgress(false);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                if (jsonObject.getInt("Status") == 1) {
                    WallPost post = adapter.getFilteredPosts().get(selectedPosition);
                    //update message type
                    String messageUniqueId = jsonObject.get("Result").toString().replace("[", "").replace("]", "");
                    // Local time in ISO-like form without a zone, stored as the like's timestamp.
                    String nowDate = DateUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss");
                    DatabaseHelper database = new DatabaseHelper(activity);
                    boolean isLike = post.Message_Type.equals("1");
                    database.saveGalleryLike(messageUniqueId, post.MessageServerID, session.getStudentId(), studentName, studentUid, session.getDatabaseId(), nowDate, !isLike);
                    int count = post.messageCount;
                    if(!isLike) {
                        count--;
                    } else {
                        count++;
                    }
                    post.messageCount = count;
                    post.Message_Type = isLike ? "0" : "1";
                    // The post is the same object taken from the displayed list, so both lists
                    // keep the updated instance.
                    posts.set(posts.indexOf(post), post);
                    adapter.getFilteredPosts().set(selectedPosition, post);
                    // The new count is also written to the gallery row, so the next sync reads the
                    // same value.
                    database.updateGalleryLikeCount(post.MessageServerID, count, session.getDatabaseId());
                    // The adapter is notified on the UI thread, whichever thread delivers the
                    // response.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Any Status other than 1 shows the server's Message text and changes no data.
                    String message = jsonObject.getString("Message");
                    AppUtils.showMessage(activity, message);
                }
            } catch (Exception ex) {
                // Unparsable JSON or a missing key is only printed; loading and the progress
                // indicator were already cleared above.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error) {
        // Clearing the flag lets the user try the like again after a failed request.
        loading = false;
        showProgress(false);
        AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
    }

    @Override
    public void onActionClick(int position, View view) {
        // The host is expected to be WallDetailsActivity. With any other host the cast throws, the
        // exception is printed, and the tap is still handled.
        try {
            ((WallDetailsActivity)activity).hideKeyboardAndResetSearch();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        WallPost post = adapter.getFilteredPosts().get(position);
        int studentId = post.Server_StudentID;
        int messageId = post.MessageServerID;
        // The tapped post is marked read in memory before routing, so its unread look clears even
        // when the tap leads nowhere.
        post.Message_IsRead = true;
        adapter.notifyDataSetChanged();
        // Holiday cards only get marked read; no tap on them opens anything.
        if (!post.CardType.equals("Holiday")) {
            //open details
            boolean isReply = false;
            // Several case groups fall through on purpose when the card is not of the type they
            // handle. For example, a Message card tapped on wall_update_textview falls through the
            // gallery and like groups into the reply group and ends with isReply true.
            switch (view.getId()) {
                case R.id.wall_gallery_container1:
                case R.id.wall_gallery_container2:
                    openDetails("" + messageId, post.CardType, false, post.MessageColor);
                    return;
                case R.id.wall_update_textview:
                case R.id.wall_update_imageview: //gallery wise show like/comment
                    if (post.CardType.equals("Gallery")) {
                        // With likes enabled, a tap on the image opens the like/comment screen
                        // with the comment input focused (hasFocus); a tap on the text opens it
                        // without focus.
                        if(likeEnabled) {
                            Intent intent = new Intent(activity, GalleryDetailActivity.class);
                            intent.putExtra("OptionType", "LikeComment");
                            intent.putExtra("galleryID", post.MessageServerID);
                            intent.putExtra("galleryDetailId", 0);
                            intent.putExtra("isLike", false);
                            intent.putExtra("hasFocus", view.getId() == R.id.wall_update_imageview);
                            activity.startActivity(intent);
                        } else {
                            openDetails("" + messageId, post.CardType, false, post.MessageColor);
                        }
                        return;
                    }
                case R.id.wall_attachment_count_textview: //gallery likes
                    if (post.CardType.equals("Gallery")) {
                        // isLike true asks the gallery screen to open on the likes view.
                        Intent intent = new Intent(activity, GalleryDetailActivity.class);
                        intent.putExtra("OptionType", "LikeComment");
                        intent.putExtra("galleryID", post.MessageServerID);
                        intent.putExtra("galleryDetailId", 0);
                        intent.putExtra("isLike", true);
                        intent.putExtra("hasFocus", false);
                        activity.startActivity(intent);
                        return;
                    }
                case R.id.wall_advt_attachment_imageview:
                case R.id.wall_bottom_icon_container: //like
                    if (post.CardType.equals("Gallery")) {
                        // Recorded before the request so onResponse updates this exact row.
                        selectedPosition = position;
                        likeIfActive(post);
                        return;
                    }
                case R.id.wall_bottom_icon_container2:
                case R.id.wall_bottom_icon_container3:
                case R.id.wall_reply_text_view: //open details (reply)
                    if (post.CardType.equals("Advertisement")) {
                        onPostUpdated(1, post);
                        String url = post.Message_Category;
                        if(!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                        return;
                    }
                    isReply = true;
                    break;
                // A tap on the card body or on "view more" opens details without reply mode.
                case R.id.wall_cardview:
                case R.id.wall_view_more_textview: //open details
                    break;
                // Views not listed are ignored after the read flag is set.
                default:
                    return;
            }
            // These card types open details with a composite id "serverId_messageType".
            // Advertisements reach this point only from a card body or view-more tap, because the
            // reply group already returned for them.
            if (post.CardType.equals("MessageQueue") ||
                    post.CardType.equals("Message") ||
                    post.CardType.equals("Advertisement") ||
                    post.CardType.equals("StudentMigration") ||
                    post.CardType.equalsIgnoreCase("Assignment") || post.CardType.equalsIgnoreCase("NewsLetter") ||
                    post.CardType.equalsIgnoreCase("Notice") || post.CardType.equalsIgnoreCase("Study") ||
                    post.CardType.equalsIgnoreCase("Career")) { //send messagetype as parameter
                String messageType = post.Message_Type;
                // A post titled "Leave Application" uses "leave" as its type, so server id 42
                // opens as "42_leave".
                if (post.Message_Title.equals("Leave Application")) { //leave application
                   messageType = "leave";
                }
                if (post.CardType.equals("Advertisement")) {
                    onPostUpdated(1, post);
                }
                // Advertisements open details only when messageCount is nonzero; every other type
                // here always opens.
                if (!post.CardType.equals("Advertisement") || post.messageCount != 0) {
                    if (post.Message_Type.equals("parent message")) {
                        //open compose messa screen
                        DatabaseHelper database = new DatabaseHelper(activity);
                        // A parent message opens a compose screen addressed to the sender found in
                        // the local database. If there is no matching row, nothing opens.
                        Cursor cursor = database.getParentMessageSender(post.MessageUniqueId, "" + studentId);
                        if (cursor != null && cursor.moveToFirst()) {
                            String senderName = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                            String senderId = cursor.getString(cursor.getColumnIndex("E_EmpID"));
                            cursor.close();
                            Intent intent = new Intent(activity, ComposeMessaActivity.class);
                            intent.putExtra("EmployeeName", senderName);
                            intent.putExtra("EmployeeId", senderId);
                            startActivity(intent);
                        } else if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        openDetails(messageId + "_" + messageType, post.CardType, isReply, post.MessageColor);
                    }
                }
            } else if (post.CardType.equals("Fee")) {
                // Fee, Exam Result and the reminder and group types each use their own details
                // launcher. Exam cards open nothing.
                openDetailsByType("" + messageId, "Fee");
            } else if (post.CardType.equals("Exam Result")) {
                openDetailsWithPost("" + messageId, post, post.CardType);
            } else if (post.CardType.equalsIgnoreCase("Exam")) {

            } else if (post.CardType.equals("Payment Reminder") || post.CardType.equals("Test Reminder")
                    || post.CardType.equals("Student Group") || post.CardType.equals("Club House")) {
                openDetailsWithPost("" + messageId, post, post.CardType);
            } else openDetails("" + messageId, post.CardType, isReply, post.MessageColor);
        }
    }

    @Override
    public void onPostUpdated(int type, WallPost post) {
        if (type == 0) {
            //increment parent message count
            post.ParentMessageID = post.ParentMessageID + 1;
            DatabaseHelper database = new DatabaseHelper(activity);
            database.updateViewCount("" + post.ParentMessageID, "" + post.MessageServerID, "" + session.getStudentId());
        } else{
            int count = Integer.parseInt(post.CreateDate) + 1;
            post.CreateDate = String.valueOf(count);
            DatabaseHelper db = new DatabaseHelper(activity);
            db.updateClickCount("" + count, "" + post.MessageServerID, "" + session.getStudentId());
        }
    }

    private void likeIfActive(WallPost post) {
        // Does nothing while a like is pending. Otherwise it loads the student's name, id and
        // active flag, and only an active student may send the like.
        if (!loading) {
            loading = true;
            DatabaseHelper database = new DatabaseHelper(activity);
            Cursor cursor = database.getStudent("" + session.getStudentId());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    studentName = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
                    studentUid = cursor.getString(cursor.getColumnIndex("StudentUID"));
                    boolean isActive = cursor.getInt(cursor.getColumnIndex("isActive")) == 1;
                    if (isActive) {
                        postGalleryLike(post);
                    } else {
                        loading = false;
                        // An inactive student gets a message naming them, and the flag is cleared
                        // so a later tap can try again.
                        AppUtils.showMessage(activity, getString(R.string.child_deactive_msg, studentName));
                    }
                }
                cursor.close();
            }
        }
    }

    private void postGalleryLike(final WallPost post) {
        // The progress indicator stays up until onResponse or onError hides it; the reply comes
        // back to this fragment because it is passed as the listener.
        showProgress(true);
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("ID", post.MessageUniqueId);
            requestObj.put("GalleryMasterID", post.MessageServerID);
            requestObj.put("StudentMasterID", session.getStudentId());
            requestObj.put("DatabaseID", session.getDatabaseId());
            requestObj.put("StudentName", studentName);
            requestObj.put("EnrollmentNo", studentUid);
            requestObj.put("IsSoftDelete", !post.Message_Type.equals("1")); //gallery unlike if message type is 0 and vice versa
            requestObj.put("AppVersion", getString(R.string.appversion));
            WebServiceTask task = new WebServiceTask();
            task.execute(getString(R.string.web_service_new) + "/PostGalleryMasterLike",
                    "PostGalleryMasterLike", requestObj.toString(), this);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void refreshData() {
        // The menu row's MenuIsActive flag controls whether the adapter shows likes and comments,
        // and it is the default for likeEnabled.
        DatabaseHelper database = new DatabaseHelper(activity);
        Cursor cursor = database.getMenuStatus("" + session.getStudentId(), "50");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                menuActive = cursor.getInt(cursor.getColumnIndex("MenuIsActive")) == 1;
                likeEnabled = menuActive;
                if(getString(R.string.app_request).equalsIgnoreCase("YS Group")) {
                    likeEnabled = false;
                }
                adapter.setShowLikesAndComments(menuActive, likeEnabled);
            }
            cursor.close();
        }
        // The SyncTask arguments go in a fixed order: student id, message id, wall title, database
        // id. The result arrives in resultCallback, and the unread count arrives through
        // onProgress.
        TaskRunner.execute(new SyncTask(activity, resultCallback), new String[] {"" + session.getStudentId(), messageId, wallTitle, session.getDatabaseId()});
    }

    public void scrollToTop() {
        if (layoutManager != null) {
            // Scrolls to the first item with a 20-pixel offset and, when there is an app bar,
            // expands it with animation so the top of the wall is fully shown.
            layoutManager.scrollToPositionWithOffset(0, 20);
            if (appBarLayout != null)
                appBarLayout.setExpanded(true, true);
        }
    }

    private void openDetails(String messageId, String cardType, boolean isReply, String blocked){
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("CardType", cardType);
        intent.putExtra("IsReply", isReply);
        // Callers pass MessageColor here. Only "1", ignoring case, blocks replies, and a null
        // value gives false.
        intent.putExtra("IsReplyBlocked", "1".equalsIgnoreCase(blocked));
        startActivity(intent);
    }

    private void openDetailsByType(String messageId, String cardType){
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("CardType", cardType);
        // Unlike openDetails, no reply flags are sent, so the details screen gets only the id and
        // the card type.
        activity.startActivity(intent);
    }

    private void openDetailsWithPost(String messageId, WallPost post, String cardType){
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        // The whole post is sent along, so the details screen can show it without another lookup.
        intent.putExtra("WallPost", post);
        intent.putExtra("CardType", cardType);
        activity.startActivity(intent);
    }

    @Override
    public void applyFilter(String query) {
        // The query is kept even when blank, so a later sync result calls back into this method
        // and shows either the full list or a fresh search.
        filterQuery = query;
        Log.e("applyFilter", "query " + query);
        adapter.clearPosts();
        // A query that is blank after trimming, such as "  ", shows the full list at once without
        // the loader.
        if (query == null || query.trim().length() < 1) {
            adapter.appendPosts(posts);
            if (posts.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            showProgress(true);
            Bundle args = new Bundle();
            args.putString("query", query);
            // restartLoader with the same id 0 replaces any search still running, so only the
            // latest query's cursor reaches onLoadFinished.
            getLoaderManager().restartLoader(0, args, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String query = bundle.getString("query");
        // The loader queries the database by student, this wall's message id, the search text and
        // the database id.
        return database.getWallPostsLoader("" + session.getStudentId(), messageId, query, "" + session.getDatabaseId());
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // The untyped loader callback casts the loaded object to a Cursor.
        handleLoadResult(loader, (Cursor) cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        //no implementation
    }


    public void handleLoadResult(Loader<Cursor> loader, Cursor cursor) {
        // The loader is not used; only the cursor's rows matter.
        applyCursorResults(cursor);
    }

    /**
     * Each cursor row is matched against the in-memory posts instead of being rebuilt into posts.
     * Attendance and Special Request messages, and non-Message types, match on server id; other
     * messages match on unique id. Student Group and Club House match on card type alone, so each
     * row of those types adds every post of that type.
     */
    private void applyCursorResults(Cursor cursor) {
        // A cursor delivered after the search was cleared belongs to no search.
        if (filterQuery == null || filterQuery.trim().length() < 1)
            return;
        ArrayList<WallPost> list = new ArrayList<>();
        // This local count shadows the field, so the whole-wall unreadCount from the sync stays as
        // it is.
        int unreadCount = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                String cardType = cursor.getString(cursor.getColumnIndex("CardType"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                for (WallPost post : posts) {
                    if (post.CardType.equalsIgnoreCase(cardType)) {
                        if (cardType.equalsIgnoreCase("Message")) {
                            if (messageType.equalsIgnoreCase("attendence") || messageType.equalsIgnoreCase("Special Request")) {
                                String postId = "" + post.MessageServerID;
                                if (postId.equalsIgnoreCase(id)) {
                                    list.add(post);
                                    if (!post.Message_IsRead) {
                                        unreadCount++;
                                    }
                                }
                            } else {
                                if (post.MessageUniqueId != null && id != null) {
                                    if (post.MessageUniqueId.equalsIgnoreCase(id)) { //uniqueId
                                        list.add(post);
                                        if (!post.Message_IsRead) {
                                            unreadCount++;
                                        }
                                    }
                                }
                            }
                        } else if (cardType.equalsIgnoreCase("Student Group") || cardType.equalsIgnoreCase("Club House")) {
                            list.add(post);
                            if (!post.Message_IsRead) {
                                unreadCount++;
                            }
                        } else {
                            String postId = "" + post.MessageServerID;
                            if (postId.equalsIgnoreCase(id)) {
                                list.add(post);
                                if (!post.Message_IsRead) {
                                    unreadCount++;
                                }
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        // Unread posts among the matches become the count that getUnreadCount reports while this
        // search is active.
        filteredUnreadCount = unreadCount;
        adapter.replacePosts(list);
        showProgress(false);
        if (list.isEmpty()) {
            // No match shows a "no record" message and the empty view instead of an empty list.
            AppUtils.showMessage(activity, getString(R.string.msg_search_no_record));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void markAllRead() {
        // Counts how many posts actually changed; zero means there was nothing to mark.
        int updateCount = 0;
        // With a search active, only the displayed unread posts are marked, each through the
        // database call for its card type. Card types not listed here are skipped and not counted.
        if (filterQuery != null && filterQuery.trim().length() != 0) { //filtered
            ArrayList<WallPost> posts = adapter.getFilteredPosts();
            for (WallPost post : posts) {
                if (!post.Message_IsRead) { //only check for unread items
                    if (post.CardType.equals("Message")) {
                        if (post.Message_Type.equalsIgnoreCase("attendence") || post.Message_Type.equalsIgnoreCase("Special Request") || post.Message_Type.equalsIgnoreCase("parent message")) {
                            //individual marking for parent message and attendance card type
                            int unread = database.markAttendanceMessageRead("" + session.getStudentId(), "" + post.MessageServerID);
                            if (unread > 0) updateCount++;
                        } else { //rest of the message card type
                            int unread = database.markMessageQueueRead("" + post.MessageServerID, post.Message_Type);
                            if (unread > 0) updateCount++;
                        }
                    } else if (post.CardType.equals("Event")) { //event
                        int unread = database.markEventRead("" + session.getStudentId(), "" + post.MessageServerID);
                        if (unread > 0) updateCount++;
                    } else if (post.CardType.equals("Gallery")) { //gallery
                        int unread = database.markGalleryRead("" + post.MessageServerID, "" + session.getStudentId());
                        if (unread > 0) updateCount++;
                    } else if (post.CardType.equals("Fee")) {
                        int unread = database.markFeeRead("" + session.getStudentId(), "" + post.MessageServerID);
                        if (unread > 0) updateCount++;
                    } else if (post.CardType.equals("Notice")) {
                        int unread = database.markNoticeRead("" + post.MessageServerID, "" + session.getStudentId());
                        if (unread > 0) updateCount++;
                    } else if (post.CardType.equals("Payment Reminder")) {
                        int unread = database.markPaymentReminderRead("" + post.MessageServerID, "" + session.getStudentId());
                        if (unread > 0) updateCount++;
                    }
                }
            }
        } else {
            // Without a search, one database call covers every card of this wall, and its return
            // value decides success.
            updateCount = database.countAllUnread("" + session.getStudentId(), messageId); //all cards of particular message id
        }
        // When nothing changed, an error message is shown; otherwise the wall reloads to show the
        // new read state.
        if (updateCount == 0) {
            AppUtils.showMessage(activity, getString(R.string.msg_mark_all_read_error));
        } else {
            refreshData();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the full synced list, even while a search shows fewer posts.
        if (posts == null || posts.isEmpty()) return 0;
        return posts.size();
    }

    @Override
    public int getUnreadCount() {
        // While a search is active this returns the unread count among the matches; otherwise it
        // returns the count from the last sync.
        return filterQuery == null || filterQuery.trim().length() == 0 ? unreadCount : filteredUnreadCount;
    }
}
