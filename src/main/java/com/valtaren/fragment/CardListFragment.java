package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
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

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;
import unnamed.WallActionListener;
import unnamed.WallAdapter;

/**
 * The list screens of the More menu that show one wall card type on its own (assignments,
 * newsletters, notices, study material, career, attendance). The student's synced records of that
 * type are read from the local database, newest first, and drawn with the wall's own cards, so the
 * unread dot and the card look match the wall. Tapping a card opens it in WallDetailsActivity the
 * way the wall does. The search bar filters the loaded cards in memory. SendReuqestListFragment
 * loads its cards its own way and shows them through showLoadedPosts.
 */
public abstract class CardListFragment extends BaseFragment implements WallActionListener {

    protected AppBarLayout appBarLayout;
    protected LinearLayoutManager layoutManager;
    protected WallAdapter adapter;
    protected DatabaseHelper dbHelper;
    protected UserSession userSession;

    private ArrayList<WallPost> posts;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ImageView scrollButton;
    private String searchQuery = null;

    /**
     * The CardType the database query is asked for, for example "Assignment".
     */
    protected abstract String getCardType();

    /**
     * The action bar title of the screen.
     */
    protected abstract String getTitle();

    /**
     * Marks one unread card read in the database and returns the number of rows changed.
     */
    protected abstract int markPostRead(WallPost post, String studentId);

    /**
     * Called after every load, once the cards are on screen.
     */
    protected void onPostsLoaded(ArrayList<WallPost> shownPosts) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the Up button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        posts = new ArrayList<>();
        userSession = UserSession.getInstance(activity);
        dbHelper = new DatabaseHelper(activity);
        // The fee list layout is the shared list layout (empty view, list, scroll button).
        return inflater.inflate(R.layout.fragment_fee_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.fee_recyclerview);
        scrollButton = view.findViewById(R.id.scroll_button);
        emptyView.setText(R.string.msg_no_record_found);
        scrollButton.setVisibility(View.GONE);

        adapter = new WallAdapter(activity, posts, this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
                v.setVisibility(View.GONE);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Shown once the first card is scrolled away, or while scrolling down.
                int visibility = layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && dy <= 0 ? View.GONE : View.VISIBLE;
                scrollButton.setVisibility(visibility);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button hides itself 3000 ms after scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollButton.getVisibility() == View.VISIBLE) {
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
        // The first load happens here too; later ones pick up the read flag of a card opened on
        // the details screen.
        if (adapter != null) {
            loadPosts();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getTitle());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only menu item is Up, which acts as back.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void refresh() {
        if (activity != null && !activity.isFinishing() && isAdded() && adapter != null) {
            loadPosts();
        }
    }

    /**
     * Reads the student's cards of this type, newest first, and shows them. An active search is
     * applied again to the fresh list.
     */
    protected void loadPosts() {
        ArrayList<WallPost> loaded = new ArrayList<>();
        String studentId = String.valueOf(userSession.getStudentId());
        Cursor cursor = dbHelper.getPostsByCardType(studentId, getCardType());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    loaded.add(readPost(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        showLoadedPosts(loaded);
    }

    /**
     * Shows freshly loaded cards in place of the old ones, with an active search applied again.
     */
    protected void showLoadedPosts(ArrayList<WallPost> loaded) {
        posts.clear();
        posts.addAll(loaded);
        showPosts(false);
        onPostsLoaded(adapter.getFilteredPosts());
    }

    /**
     * Builds one card from a row of the wall-post column set. Columns a card type does not carry
     * are left at their defaults.
     */
    private WallPost readPost(Cursor cursor) {
        WallPost post = new WallPost();
        post.CardType = readString(cursor, "CardType");
        if (post.CardType == null) {
            post.CardType = getCardType();
        }
        post.Server_StudentID = userSession.getStudentId();
        post.MessageServerID = readInt(cursor, "MessageServerID");
        post.Message_Type = readString(cursor, "Message_Type");
        if (post.Message_Type == null) {
            post.Message_Type = post.CardType;
        }
        post.Message_Title = readString(cursor, "Message_Title");
        post.Message_Body = readString(cursor, "Message_Body");
        post.MessageCreatedOn = readString(cursor, "MessageCreatedOn");
        post.CreateDate = readString(cursor, "CreateDate");
        post.CreateTime = readString(cursor, "CreateTime");
        post.E_EmpName = readString(cursor, "E_EmpName");
        post.PostedBy = post.E_EmpName;
        post.messageCount = readInt(cursor, "messagecount");
        post.Message_IsRead = readInt(cursor, "Message_IsRead") > 0;
        post.MessageColor = readString(cursor, "MessageColor");
        if (post.MessageColor == null) {
            post.MessageColor = "";
        }
        // An attendance card shows MessageColor as "day month" and needs both parts; they are
        // taken from the marking date ("EEE dd MMM yyyy") when the row does not carry them.
        if (post.CardType.equalsIgnoreCase("MessageQueue") && post.MessageColor.trim().split(" ").length < 2) {
            String dayMonth = post.CreateDate == null ? null : DateUtils.reformatDate("EEE dd MMM yyyy", "dd MMM", post.CreateDate);
            post.MessageColor = dayMonth != null ? dayMonth : "- -";
        }
        return post;
    }

    private static String readString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static int readInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * Shows the cards that match the current search, all of them when there is none. When a search
     * finds nothing and reportNoMatch is set, the user is told so.
     */
    private void showPosts(boolean reportNoMatch) {
        ArrayList<WallPost> shown = new ArrayList<>();
        if (searchQuery == null || searchQuery.trim().length() == 0) {
            shown.addAll(posts);
            adapter.setSearchQuery(null);
        } else {
            String query = searchQuery.trim().toLowerCase();
            for (WallPost post : posts) {
                if (contains(post.Message_Title, query) || contains(post.Message_Body, query)
                        || contains(post.Message_Type, query) || contains(post.E_EmpName, query)) {
                    shown.add(post);
                }
            }
            adapter.setSearchQuery(searchQuery.trim());
            if (shown.isEmpty() && reportNoMatch) {
                AppUtils.showMessage(activity, getString(R.string.msg_search_no_record));
            }
        }
        adapter.replacePosts(shown);
        if (shown.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private static boolean contains(String text, String lowerCaseQuery) {
        return text != null && text.toLowerCase().contains(lowerCaseQuery);
    }

    @Override
    public void applyFilter(String query) {
        searchQuery = query;
        if (adapter != null) {
            showPosts(true);
        }
    }

    @Override
    public int getItemCount() {
        return posts != null ? posts.size() : 0;
    }

    @Override
    public int getUnreadCount() {
        int unread = 0;
        if (adapter != null) {
            for (WallPost post : adapter.getFilteredPosts()) {
                if (!post.Message_IsRead) {
                    unread++;
                }
            }
        }
        return unread;
    }

    /**
     * Marks every shown unread card read (only the search results while a search is active) and
     * reloads. Nothing changed shows the "no unread records" message.
     */
    @Override
    public void markAllRead() {
        String studentId = String.valueOf(userSession.getStudentId());
        int updatedRows = 0;
        for (WallPost post : adapter.getFilteredPosts()) {
            if (!post.Message_IsRead) {
                updatedRows += markPostRead(post, studentId);
            }
        }
        if (updatedRows == 0) {
            AppUtils.showMessage(activity, getString(R.string.msg_mark_all_read_error));
        } else {
            loadPosts();
        }
    }

    /**
     * Any tapped part of a card opens it. The reply/view button opens it as a reply, as on the
     * wall.
     */
    @Override
    public void onActionClick(int position, View view) {
        if (activity instanceof OptionsDetialActivity) {
            ((OptionsDetialActivity) activity).hideKeyboardAndResetSearch();
        }
        if (position < 0 || position >= adapter.getFilteredPosts().size()) {
            return;
        }
        WallPost post = adapter.getFilteredPosts().get(position);
        // Read only on screen here; the details screen marks the record read in the database.
        post.Message_IsRead = true;
        adapter.notifyDataSetChanged();
        boolean isReply = view.getId() == R.id.wall_reply_text_view || view.getId() == R.id.wall_bottom_icon_container2;
        openWallDetails(post.MessageServerID + "_" + post.Message_Type, post.CardType, isReply, post.MessageColor);
    }

    @Override
    public void onPostUpdated(int type, WallPost post) {
    }

    /**
     * The id is built as the wall builds it, "serverId_type", for example "42_Homework".
     * MessageColor "1" blocks replies on the details screen.
     */
    private void openWallDetails(String messageId, String cardType, boolean isReply, String replyBlocked) {
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("CardType", cardType);
        intent.putExtra("IsReply", isReply);
        intent.putExtra("IsReplyBlocked", replyBlocked.equalsIgnoreCase("1"));
        startActivity(intent);
    }

    /**
     * Scrolls to the first card, 20 px from the top, and expands the app bar when there is one.
     */
    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 20);
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true, true);
            }
        }
    }
}
