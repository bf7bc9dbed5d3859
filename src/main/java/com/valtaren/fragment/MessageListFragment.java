/*
 * Lists the student's wall messages and supports search, mark-as-read, and opening or replying to
 * a message. WallLoaderTask fills the full list, messages, through wallCallback, and the adapter
 * shows either all of it or a search subset. A non-blank query in applyFilter restarts loader 0.
 * filterResults then matches the cursor rows back to entries in messages, while a blank query puts
 * messages back in the adapter directly. markAllRead updates the database and reloads through
 * loadWall. A scroll-to-top button appears while the list is scrolled away from the top and hides
 * 3 seconds after scrolling stops.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.ComposeMessaActivity;
import com.valtaren.OptionsDetialActivity;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallActionListener;
import unnamed.WallAdapter;
import unnamed.WallLoaderTask;
import android.support.v4.content.Loader;

public class MessageListFragment extends BaseFragment implements WallActionListener, LoaderManager.LoaderCallbacks {

    private WallAdapter messageAdapter;
    private RecyclerView messageRecyclerView;
    private ImageView scrollButton;
    private LinearLayoutManager layoutManager;
    private ArrayList<WallPost> messages;
    private DatabaseHelper messageDb;
    private UserSession userSession;
    /**
     * totalCount is the unread total reported by the loader's progress, and searchUnreadCount is
     * the unread total among the search matches. getUnreadCount returns one or the other depending
     * on whether a search is active.
     */
    private int totalCount = 0, searchUnreadCount = 0;
    /**
     * A null or blank value means no search is active.
     */
    private String searchQuery = null;
    private TextView emptyView;
    /**
     * This is set only by newInstance as a plain field, not as an argument, and scrollToTop checks
     * it for null.
     */
    private AppBarLayout appBarLayout;

    public static MessageListFragment newInstance(AppBarLayout parent) {
        MessageListFragment fragment = new MessageListFragment();
        fragment.appBarLayout = parent;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // messages is created before the adapter that wraps it, and it always holds the full
        // unfiltered list.
        messages = new ArrayList<>();
        userSession = UserSession.getInstance(activity);
        messageDb = new DatabaseHelper(activity);

        return inflater.inflate(R.layout.fragment_fee_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_view);
        messageRecyclerView = view.findViewById(R.id.fee_recyclerview);
        scrollButton = view.findViewById(R.id.scroll_button);

        messageAdapter = new WallAdapter(activity, messages, this);
        layoutManager = new LinearLayoutManager(activity);
        messageRecyclerView.setHasFixedSize(false);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.setAdapter(messageAdapter);



        // A tap scrolls to the top and hides the button at once.
        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
                view.setVisibility(View.GONE);
            }
        });

        messageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, a visible button is hidden after 3000 ms.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollButton.getVisibility() == View.VISIBLE)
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
                // The button shows when the first fully visible item is not the first row, or when
                // the list moves down. At the top with dy = -5, firstItem is 0 and dy is negative,
                // so the button is hidden.
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int visibility = (firstItem > 0 || dy > 0) ? View.VISIBLE : View.GONE;
                scrollButton.setVisibility(visibility);
            }

        });

        // This is the initial load, and its result arrives in wallCallback.
        loadWall();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        ActionBar appBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (appBar != null)
            appBar.setTitle(getString(R.string.messages));
    }

    /**
     * position indexes the adapter's filtered posts, which can differ from messages while a search
     * is active.
     */
    @Override
    public void onActionClick(int position, View view) {
        // Only an OptionsDetialActivity host can reset the keyboard and search. A failed cast on
        // any other host is caught and ignored.
        try {
            ((OptionsDetialActivity) activity).hideKeyboardAndResetSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WallPost post = messageAdapter.getFilteredPosts().get(position);
        int messageId = post.MessageServerID;
        // Here only the in-memory flag is set, so the row redraws as read.
        post.Message_IsRead = true;
        messageAdapter.notifyDataSetChanged();
        String messageType = post.Message_Type;

        // A parent message opens the compose screen addressed to the employee found for it.
        // isReply is true when the tapped view is the reply text.
        if (post.Message_Type.equals("parent message")) {
            DatabaseHelper db = new DatabaseHelper(activity);
            Cursor cursor = db.getParentMessageSender(post.MessageUniqueId, String.valueOf(userSession.getStudentId()));
            if (cursor != null && cursor.moveToFirst()) {
                String employeeName = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                String employeeId = cursor.getString(cursor.getColumnIndex("E_EmpID"));

                Intent intent = new Intent(activity, ComposeMessaActivity.class);
                intent.putExtra("EmployeeName", employeeName);
                intent.putExtra("EmployeeId", employeeId);
                intent.putExtra("isReply",
                        view.getId() == R.id.wall_reply_text_view);
                startActivity(intent);
            }

            if (cursor != null)
                cursor.close();
        } else
            openWallDetails(messageId + "_" + messageType, post.CardType, post.MessageColor);
    }

    @Override
    public void applyFilter(String query) {
        searchQuery = query;
        // The adapter is emptied first, and then refilled with messages or later with search
        // matches.
        messageAdapter.clearPosts();
        if (query == null || query.trim().length() < 1) {
            messageAdapter.appendPosts(messages);
            if (messages.isEmpty()) {
                messageRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                messageRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            showProgress(true);
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            // Restarting loader 0 replaces any earlier search. The progress shown here is hidden
            // in filterResults.
            getLoaderManager().restartLoader(0, bundle, this);
        }
    }

    @Override
    public void onPostUpdated(int position, WallPost wallPost) {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void markAllRead() {
        // Without a search, one call marks every message of the student. With a search, only
        // unread Message cards among the matches are marked, using the method for each type:
        // attendance and special request by server id, parent messages by unique id, and all
        // others by server id.
        int updatedRows = 0;
        if (searchQuery == null || searchQuery.trim().length() == 0)
            updatedRows = messageDb.markAllMessagesRead("" + userSession.getStudentId());
        else {
            for (WallPost post : messageAdapter.getFilteredPosts()) {
                if (!post.Message_IsRead && post.CardType.equals("Message")) {
                    if (post.Message_Type.equalsIgnoreCase("attendence")
                            || post.Message_Type.equalsIgnoreCase("Special Request"))
                        updatedRows += messageDb.markAttendanceMessageRead("" + userSession.getStudentId(), ""
                                + post.MessageServerID);
                    else if (post.Message_Type.equalsIgnoreCase("parent message"))
                        updatedRows += messageDb.markParentMessageRead("" + userSession.getStudentId(), ""
                                + post.MessageUniqueId);
                    else {
                        updatedRows += messageDb.markMessageRead("" + userSession.getStudentId(), ""
                                + post.MessageServerID);
                    }
                }
            }
        }

        // A result of 0 rows shows an error. Otherwise the wall is reloaded so that the read state
        // comes from the database.
        if (updatedRows == 0)
            AppUtils.showMessage(activity, getString(R.string.msg_mark_all_read_error));
        else
            loadWall();
    }

    @Override
    public int getItemCount() {
        // This counts the full list, not the search matches.
        return (messages != null && !messages.isEmpty()) ? messages.size() : 0;
    }

    @Override
    public int getUnreadCount() {
        return (searchQuery == null || searchQuery.trim().length() == 0) ? totalCount : searchUnreadCount;
    }

    public void scrollToTop() {
        if (layoutManager != null) {
            // The list scrolls to the first row with a 20 px offset, and the app bar is expanded
            // so the header shows again.
            layoutManager.scrollToPositionWithOffset(0, 20);
            if (appBarLayout != null)
                appBarLayout.setExpanded(true, true);
        }
    }


    private void loadWall() {
        // The student id is passed to the task as its only string parameter.
        TaskRunner.execute(new WallLoaderTask(activity, wallCallback),
                new String[]{String.valueOf(userSession.getStudentId())});
    }

    /**
     * Results and progress from WallLoaderTask arrive here.
     */
    private ResultCallback wallCallback = new ResultCallback() {

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onResult(T result) {
            if (messages != null) {
                messages.clear();
                messages.addAll((ArrayList<WallPost>) result);
                // The adapter gets the fresh full list first. A non-null query then reruns the
                // search, and a blank query leads applyFilter back to the full list.
                messageAdapter.replacePosts(messages);
                if (searchQuery != null)
                    applyFilter(searchQuery);
                else {
                    if (messages.isEmpty()) {
                        messageRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        messageRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @SafeVarargs
        @Override
        public final <T> void onProgress(T... params) {
            // The first progress value is the unread total, stored for getUnreadCount.
            totalCount = (Integer) params[0];
        }
    };

    /**
     * IsReplyBlocked is true only when messageColor is "1", compared ignoring case.
     */
    private void openWallDetails(String id, String type, String messageColor) {
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", id);
        intent.putExtra("CardType", type);
        intent.putExtra("IsReplyBlocked",
                messageColor.equalsIgnoreCase("1"));
        activity.startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String query = bundle.getString("query");
        return messageDb.getSearchLoader(userSession.getStudentId() + "", query, userSession.getDatabaseId() + "");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        applyCursor(loader, (Cursor) data);
    }



    /**
     * The delivered cursor is passed straight to filterResults.
     */
    public void applyCursor(Loader<Cursor> loader, Cursor data) {
        filterResults(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    private void filterResults(Cursor data) {
        // A cursor delivered after the search was cleared belongs to no search.
        if (searchQuery == null || searchQuery.trim().length() < 1)
            return;
        // Each cursor row is compared with every post in messages by card type, ignoring case.
        // Attendance and special request messages match on server id, other Message cards on
        // unique id, and non-Message cards on server id.
        ArrayList<WallPost> filteredPosts = new ArrayList<>();
        int unreadCount = 0;
        if (data != null && data.moveToFirst()) {
            do {
                String messageType = data.getString(data.getColumnIndex("MessageType"));
                String cardType = data.getString(data.getColumnIndex("CardType"));
                String cardId = data.getString(data.getColumnIndex("id"));
                for (WallPost post : messages) {
                    if (post.CardType.equalsIgnoreCase(cardType)) {
                        if (cardType.equalsIgnoreCase("Message")) {
                            if (messageType.equalsIgnoreCase("attendence")
                                    || messageType.equalsIgnoreCase("Special Request")) {
                                if (("" + post.MessageServerID).equalsIgnoreCase(cardId)) {
                                    filteredPosts.add(post);
                                    if (!post.Message_IsRead)
                                        unreadCount++;
                                }
                            } else {
                                if (post.MessageUniqueId != null && cardId != null
                                        && post.MessageUniqueId.equalsIgnoreCase(cardId)) {
                                    filteredPosts.add(post);
                                    if (!post.Message_IsRead)
                                        unreadCount++;
                                }
                            }
                        } else {
                            if (("" + post.MessageServerID).equalsIgnoreCase(cardId)) {
                                filteredPosts.add(post);
                                if (!post.Message_IsRead)
                                    unreadCount++;
                            }
                        }
                    }
                }

            } while (data.moveToNext());
        }

        // The unread total counts only unread matches, for getUnreadCount during a search.
        searchUnreadCount = unreadCount;
        // Results replace what the adapter shows, so a cursor the loader delivers again (as on a
        // restart) is not added twice.
        messageAdapter.replacePosts(filteredPosts);
        // This ends the progress started in applyFilter.
        showProgress(false);
        if (filteredPosts.isEmpty()) {
            // With no matches, the empty view and a message are shown in place of the list.
            AppUtils.showMessage(activity, getString(R.string.msg_search_no_record));
            messageRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            messageRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
