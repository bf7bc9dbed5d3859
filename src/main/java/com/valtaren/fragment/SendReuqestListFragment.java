package com.valtaren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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

import com.valtaren.OptionsDetialActivity;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallActionListener;
import unnamed.WallAdapter;
import unnamed.WallLoaderTask;

/**
 * Lists what the parent sent to the school for the selected student: leave applications and
 * special requests, newest first. The host's search bar filters the list, and a card opens its
 * details.
 */
public class SendReuqestListFragment extends BaseFragment implements WallActionListener {

    private WallAdapter requestAdapter;
    private RecyclerView requestRecyclerView;
    private ImageView scrollButton;
    private LinearLayoutManager layoutManager;
    private ArrayList<WallPost> requests;
    private DatabaseHelper requestDb;
    private UserSession userSession;
    private String searchQuery = null;
    private TextView emptyView;
    private AppBarLayout appBarLayout;

    /**
     * The app bar is kept only in a field, not in arguments; scrollToTop copes with it being null.
     */
    public static SendReuqestListFragment newInstance(AppBarLayout parent) {
        SendReuqestListFragment fragment = new SendReuqestListFragment();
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
        requests = new ArrayList<>();
        userSession = UserSession.getInstance(activity);
        requestDb = new DatabaseHelper(activity);

        // The fee list layout is shared by the message lists, hence the fee_recyclerview id.
        return inflater.inflate(R.layout.fragment_fee_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        requestRecyclerView = (RecyclerView) view.findViewById(R.id.fee_recyclerview);
        scrollButton = (ImageView) view.findViewById(R.id.scroll_button);

        requestAdapter = new WallAdapter(activity, requests, this);
        layoutManager = new LinearLayoutManager(activity);
        requestRecyclerView.setHasFixedSize(false);
        requestRecyclerView.setLayoutManager(layoutManager);
        requestRecyclerView.setAdapter(requestAdapter);

        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
                view.setVisibility(View.GONE);
            }
        });

        requestRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, a visible scroll button is hidden after 3000 ms.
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
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int visibility = (firstItem > 0 || dy > 0) ? View.VISIBLE : View.GONE;
                scrollButton.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a request read or answered on its detail screen shows so.
        loadRequests();
    }

    @Override
    public void onStart() {
        super.onStart();

        ActionBar appBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (appBar != null)
            appBar.setTitle(getString(R.string.send_request_list));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    @Override
    public void refresh() {
        showProgress(false);
        loadRequests();
    }

    /**
     * Opens the request's card: "<id>_leave" for a leave application and "<id>_Special Request"
     * for a request, which the details screen shows with its status and comments.
     */
    @Override
    public void onActionClick(int position, View view) {
        try {
            ((OptionsDetialActivity) activity).hideKeyboardAndResetSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The position indexes the adapter's filtered posts, which differ from requests while a
        // search is active.
        WallPost post = requestAdapter.getFilteredPosts().get(position);
        post.Message_IsRead = true;
        requestAdapter.notifyDataSetChanged();

        String requestType = isLeave(post) ? "leave" : post.Message_Type;

        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", post.MessageServerID + "_" + requestType);
        intent.putExtra("CardType", post.CardType);
        intent.putExtra("IsReplyBlocked", "1".equalsIgnoreCase(post.MessageColor));
        activity.startActivity(intent);
    }

    /**
     * Type 0 is an advertisement's first display; request cards are never advertisements.
     */
    @Override
    public void onPostUpdated(int type, WallPost wallPost) {

    }

    /**
     * Filters the loaded requests by the text of their title, body or sender, ignoring case. A
     * blank query shows them all again.
     */
    @Override
    public void applyFilter(String query) {
        searchQuery = (query == null || query.trim().length() == 0) ? null : query.trim();
        requestAdapter.setSearchQuery(searchQuery);
        requestAdapter.clearPosts();

        if (searchQuery == null) {
            requestAdapter.appendPosts(requests);
            showEmptyView(requests.isEmpty());
            return;
        }

        String lowerQuery = searchQuery.toLowerCase(Locale.getDefault());
        ArrayList<WallPost> matches = new ArrayList<>();
        for (WallPost post : requests) {
            if (contains(post.Message_Title, lowerQuery) || contains(post.Message_Body, lowerQuery)
                    || contains(post.PostedBy, lowerQuery)) {
                matches.add(post);
            }
        }
        requestAdapter.appendPosts(matches);
        showEmptyView(matches.isEmpty());

        if (matches.isEmpty()) {
            AppUtils.showMessage(activity, getString(R.string.msg_search_no_record));
        }
    }

    /**
     * Marks the unread requests shown read, the same way the message list marks these cards.
     */
    @Override
    public void markAllRead() {
        int updatedRows = 0;
        String studentId = "" + userSession.getStudentId();

        for (WallPost post : requestAdapter.getFilteredPosts()) {
            if (!post.Message_IsRead) {
                if (post.Message_Type.equalsIgnoreCase("attendence")
                        || post.Message_Type.equalsIgnoreCase("Special Request"))
                    updatedRows += requestDb.markAttendanceMessageRead(studentId, "" + post.MessageServerID);
                else if (post.Message_Type.equalsIgnoreCase("parent message"))
                    updatedRows += requestDb.markParentMessageRead(studentId, "" + post.MessageUniqueId);
                else
                    updatedRows += requestDb.markMessageRead(studentId, "" + post.MessageServerID);
            }
        }

        if (updatedRows == 0)
            AppUtils.showMessage(activity, getString(R.string.msg_mark_all_read_error));
        else
            loadRequests();
    }

    @Override
    public int getItemCount() {
        return (requests != null) ? requests.size() : 0;
    }

    @Override
    public int getUnreadCount() {
        int unread = 0;
        if (requestAdapter != null) {
            for (WallPost post : requestAdapter.getFilteredPosts()) {
                if (!post.Message_IsRead) {
                    unread++;
                }
            }
        }
        return unread;
    }

    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 20);
            if (appBarLayout != null)
                appBarLayout.setExpanded(true, true);
        }
    }

    private void loadRequests() {
        TaskRunner.execute(new WallLoaderTask(activity, requestCallback),
                new String[]{String.valueOf(userSession.getStudentId())});
    }

    private static boolean isLeave(WallPost post) {
        return post.Message_Title != null && post.Message_Title.equalsIgnoreCase("Leave Application");
    }

    private static boolean contains(String text, String lowerQuery) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(lowerQuery);
    }

    /**
     * Sent time of a request, from its CreateDate and CreateTime ("dd MMM yyyy h:mm a", as the
     * cards show them). An unreadable time sorts last.
     */
    private static long sentTime(WallPost post) {
        Date date = DateUtils.parseDate("dd MMM yyyy h:mm a", post.CreateDate + " " + post.CreateTime);
        return date != null ? date.getTime() : Long.MIN_VALUE;
    }

    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            requestRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            requestRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the leave applications and special requests of the student's messages, newest first.
     * requests is null until onCreateView, so an early result is dropped; an active search is
     * applied again to the new data.
     */
    private ResultCallback requestCallback = new ResultCallback() {

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onResult(T result) {
            if (requests == null || result == null) {
                return;
            }
            requests.clear();
            for (WallPost post : (ArrayList<WallPost>) result) {
                if (isLeave(post) || (post.Message_Type != null && post.Message_Type.equalsIgnoreCase("Special Request"))) {
                    requests.add(post);
                }
            }
            Collections.sort(requests, new Comparator<WallPost>() {
                @Override
                public int compare(WallPost first, WallPost second) {
                    return Long.compare(sentTime(second), sentTime(first));
                }
            });
            requestAdapter.replacePosts(requests);
            applyFilter(searchQuery);
        }

        @SafeVarargs
        @Override
        public final <T> void onProgress(T... params) {
            // The task's unread count covers all messages; getUnreadCount counts the requests.
        }
    };
}
