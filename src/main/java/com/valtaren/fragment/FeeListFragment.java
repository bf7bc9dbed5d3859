/*
 * Shows a student's fee cards (Fee, Fees Receipt, Fees Refund and Fees Reminder) in a list with
 * text search and mark-as-read. Each onResume runs FeeFetchTask through TaskRunner. The shared
 * callback then fills posts, hands the list to the adapter and reapplies any stored search through
 * applyFilter. A non-blank query restarts loader 0, and its cursor rows are matched against posts
 * by card type and id in applyCursorResults. Tapping a card opens a details screen, opens an
 * already downloaded receipt file, or starts DownloadIntentService to fetch it. posts is the
 * master list, while the adapter holds the subset that is shown.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.OptionsDetialActivity;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.DownloadIntentService;
import com.voicegateway.pozo.holycross.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.FeeFetchTask;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallActionListener;
import unnamed.WallAdapter;
import android.support.v4.content.Loader;

public class FeeListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, WallActionListener {

    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * Master list of fetched posts. The adapter shows either this list or a search subset of it.
     * It is null until onCreateView, and the fetch callback drops results while it is null.
     */
    private ArrayList<WallPost> posts;
    private WallAdapter adapter;
    private ImageView scrollButton;
    /**
     * Unread total for the full list, taken from the first value passed to the callback's
     * onProgress.
     */
    private int unreadCount = 0;
    /**
     * Unread count among the matches of the last search, set in applyCursorResults.
     */
    private int searchUnreadCount = 0;
    /**
     * Current search text, null until applyFilter first runs. Once it is non-null, even if blank,
     * every fetch result is passed through applyFilter again.
     */
    private String searchQuery=null;
    private DatabaseHelper repository;
    /**
     * Set only through newInstance and not kept in the arguments bundle, so it is null when the
     * fragment is created any other way. scrollToTop then skips expanding it.
     */
    private AppBarLayout appBarLayout;
    private LinearLayoutManager layoutManager;
    private UserSession session;

    public FeeListFragment() {
    }

    public static FeeListFragment newInstance(AppBarLayout appBarLayout) {
        FeeListFragment fragment = new FeeListFragment();
        fragment.appBarLayout = appBarLayout;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives menu clicks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and helpers are rebuilt with each new view, so posts stays empty until the next
        // fetch result arrives.
        posts = new ArrayList<>();
        session = UserSession.getInstance(activity);
        repository = new DatabaseHelper(activity);
        return inflater.inflate(R.layout.fragment_fee_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.fee_recyclerview);
        scrollButton = view.findViewById(R.id.scroll_button);
        // The adapter gets this same posts object, and this fragment as the listener for card
        // clicks.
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
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops with the button visible, the button is hidden 3000 ms
                // later.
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

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button hides when the first fully visible position is 0 or less (-1 means
                // none is fully visible) and the scroll was not downward. For example, position 0
                // with dy -12 gives GONE, position 0 with dy 5 gives VISIBLE, and position 4 with
                // dy -12 gives VISIBLE.
                int visibility = layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && dy <= 0 ? View.GONE : View.VISIBLE;
                scrollButton.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the list is rebuilt each time the fragment comes back to
        // the foreground.
        loadFees();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, is handled as back.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            // The cast assumes the host is an AppCompatActivity; any other host throws
            // ClassCastException here.
            ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle("Fees List");
            }
        }
    }



    private void loadFees() {
        // Arguments are the student id as text and the database id. Results arrive on callback:
        // onProgress carries the unread count and onResult carries the list.
        TaskRunner.execute(
                new FeeFetchTask(activity, callback),
                new String[]{String.valueOf(session.getStudentId()), session.getDatabaseId()});
    }

    @Override
    public void onActionClick(int position, View view) {
        // The cast only succeeds when the host is OptionsDetialActivity. With any other host the
        // exception is logged and the click still goes on.
        try {
            ((OptionsDetialActivity) activity).hideKeyboardAndResetSearch();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // position indexes the adapter's filtered list, not posts, so it still points at the
        // tapped card while a search is active.
        WallPost wallPost = adapter.getFilteredPosts().get(position);
        int serverId = wallPost.MessageServerID;
        // The read flag is set on the in-memory post so the card redraws as read; no database call
        // is made at this point.
        wallPost.Message_IsRead = true;
        adapter.notifyDataSetChanged();
        // Card types other than the four handled below get nothing beyond the read flag.
        if (wallPost.CardType.equals("Fee")) {
            // Fee cards pass only the server id as text, not the post itself.
            openWallDetailsById(serverId + "", "Fee");
        } else if (wallPost.CardType.equals("Fees Receipt") || wallPost.CardType.equals("Fees Refund")) {
            // The file name is the text after the last "/" of SchoolOldlogo. For example,
            // ".../r/123.pdf" gives "123.pdf".
            String fileName = wallPost.SchoolOldlogo.substring(wallPost.SchoolOldlogo.lastIndexOf("/") + 1, wallPost.SchoolOldlogo.length());
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                // The extension is the text after the last dot, lowercased; for example,
                // "Receipt.PDF" gives "pdf" for the MIME lookup. With no dot, the whole name is
                // used.
                String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
                    // Any failure to start a viewer, such as no app handling the type, ends in the
                    // toast below.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(activity, "No application found to view file");
                }
            } else {
                // When the file is not on disk, the service gets the bare file name as "url" and
                // the full address as "download_url".
                Intent intent = new Intent(activity, DownloadIntentService.class);
                intent.putExtra("url", fileName);
                intent.putExtra("download_url", wallPost.SchoolOldlogo);
                activity.startService(intent);
            }
        } else if (wallPost.CardType.equals("Fees Reminder")) {
            // Reminders put the whole post object into the intent rather than its id.
            openWallDetails(wallPost, wallPost.CardType);
        }
    }


    private void openWallDetailsById(String messageId, String cardType) {
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("CardType", cardType);
        // This starts the activity through the host activity, while openWallDetails starts it
        // through the fragment.
        activity.startActivity(intent);
    }

    private void openWallDetails(WallPost wallPost, String cardType) {
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("WallPost", wallPost);
        intent.putExtra("CardType", cardType);
        startActivity(intent);
    }


    @Override
    public void applyFilter(String query) {
        // The query is stored first so that a later fetch result reapplies it. Both branches empty
        // the adapter before refilling it.
        searchQuery = query;
        adapter.clearPosts();
        // Any query with a non-space character searches the database. A null or blank query
        // restores the full posts list at once.
        if (query != null && query.trim().length() >= 1) {
            showProgress(true);
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            // restartLoader drops any earlier search on loader 0 and starts a new one with this
            // query; its cursor comes back through onLoadFinished.
            getLoaderManager().restartLoader(0, bundle, this);
        } else {
            adapter.appendPosts(posts);
            if (posts.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String query = bundle.getString("query");
        // The search is scoped to the current student id and database id, and the query comes from
        // the bundle built in applyFilter.
        return repository.getSearchLoader(session.getStudentId() + "", query, session.getDatabaseId() + "");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onLoadFinishedCursor(loader,cursor);
    }

    public void onLoadFinishedCursor(Loader<Cursor> loader, Cursor data) {
        applyCursorResults(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void scrollToTop() {
        if (layoutManager != null) {
            // The offset of 20 px leaves a small gap above the first item.
            layoutManager.scrollToPositionWithOffset(0, 20);
            if (appBarLayout != null) {
                // Expands the app bar with animation when one was supplied.
                appBarLayout.setExpanded(true, true);
            }
        }
    }

    // Keeps the loaded posts whose card type and id match a search result row
    private void applyCursorResults(Cursor data) {
        // This local count shadows the field and is copied into it only after the loop.
        int searchUnreadCount = 0;
        ArrayList<WallPost> searchedList = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            do {
                String cardType = data.getString(data.getColumnIndex("CardType"));
                String id = data.getString(data.getColumnIndex("id"));
                // Each cursor row is compared with every loaded post, ignoring case for both type
                // and id. A row ("fee", "42") matches a post with CardType "Fee" and
                // MessageServerID 42. A post matched by two rows is added twice and counted twice
                // as unread.
                for (WallPost post : posts) {
                    if (post.CardType.equalsIgnoreCase(cardType)) {
                        if (("" + post.MessageServerID).equalsIgnoreCase(id)) {
                            searchedList.add(post);
                            if (!post.Message_IsRead) {
                                searchUnreadCount++;
                            }
                        }
                    }
                }
            } while (data.moveToNext());
        }
        this.searchUnreadCount = searchUnreadCount;
        adapter.appendPosts(searchedList);
        // Ends the progress started in applyFilter, whether or not anything matched.
        showProgress(false);
        if (searchedList.isEmpty()) {
            AppUtils.showToast(activity, getString(R.string.msg_search_no_record));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the full list, whatever search is active.
        if (posts != null && !posts.isEmpty()) {
            return posts.size();
        }
        return 0;
    }

    @Override
    public int getUnreadCount() {
        // A null or blank query reports the full-list count from onProgress. Otherwise it reports
        // the count from the last search.
        return searchQuery == null || searchQuery.trim().length() == 0 ? unreadCount : searchUnreadCount;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onPostUpdated(int position, WallPost wallPost) {

    }

    @Override
    public void markAllRead() {

        // With no search, every fee for the student is marked read in the database. During a
        // search, only the shown unread cards are marked. Zero updates shows an error toast;
        // anything else refetches.
        int totalUnreadCount = searchQuery == null || searchQuery.trim().length() == 0 ? repository.markAllFeesRead(session.getStudentId()+""): getReadCount();

        if (totalUnreadCount == 0) {
            AppUtils.showToast(activity, getString(R.string.msg_mark_all_read_error));
        } else {
            loadFees();
        }
    }

    // Marks the unread search results as read and returns how many were updated
    private int getReadCount() {
        int markedCount = 0;
        // Walks only the posts the adapter shows, so during a search it marks exactly the results.
        // Each database call that reports more than zero rows counts as one.
        for (WallPost wallPost : adapter.getFilteredPosts()) {
            if (!wallPost.Message_IsRead) {
                if (wallPost.CardType.equals("Fee")) {
                    // markFeeRead takes the student id first; the other mark methods take the
                    // message id first.
                    int unReadCount = repository.markFeeRead(session.getStudentId() + "", wallPost.MessageServerID + "");
                    if (unReadCount > 0) {
                        markedCount++;
                    }
                } else if (wallPost.CardType.equals("Fees Receipt")) {
                    int unReadCount = repository.markFeesReceiptRead(wallPost.MessageServerID + "",session.getStudentId()+"");
                    if (unReadCount > 0) {
                        markedCount++;
                    }
                } else if (wallPost.CardType.equalsIgnoreCase("Fees Reminder")) {
                    int unReadCount = 0;
                    // Payment reminders are marked through their own method; every other reminder
                    // type goes through markFeesReminderRead.
                    if(wallPost.Message_Type.equalsIgnoreCase("Payment Reminder")){
                        unReadCount = repository.markPaymentReminderRead(wallPost.MessageServerID+"",session.getStudentId()+"");
                    }else {
                        unReadCount = repository.markFeesReminderRead(wallPost.MessageServerID + "", session.getStudentId() + "");
                    }
                    if (unReadCount > 0) {
                        markedCount++;
                    }
                }else if (wallPost.CardType.equalsIgnoreCase("Fees Refund")) {
                    int unReadCount = repository.markFeesRefundRead(wallPost.MessageServerID + "",session.getStudentId()+"");
                    if (unReadCount > 0) {
                        markedCount++;
                    }
                }
            }
        }
        return markedCount;
    }

    /**
     * Receives FeeFetchTask output: onProgress delivers the unread total and onResult delivers the
     * new post list.
     */
    private ResultCallback callback = new ResultCallback() {

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onResult(T item) {
            // posts is null before onCreateView; a result arriving then is dropped.
            if (posts != null) {
                posts.clear();
                // The cast assumes the task delivers an ArrayList of WallPost; anything else
                // throws ClassCastException.
                posts.addAll((ArrayList<WallPost>) item);
                // The adapter gets the full list before applyFilter. applyFilter clears it and filters
                // again, and an empty non-null query shows everything.
                adapter.replacePosts(posts);
                // A blank but non-null query also goes through applyFilter, which then shows the
                // full list.
                if (searchQuery != null) {
                    applyFilter(searchQuery);
                } else{
                    if (posts.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        @SafeVarargs
        public final <T> void onProgress(T... item) {
            // Only the first value is read, and it must be an Integer.
            unreadCount = (Integer) item[0];
        }

    };
}
