/*
 * Lists exam and exam-result posts for the current student and supports search, mark-all-read and
 * an unread count. loadResults runs ExamResultTask with the student id and database id.
 * resultCallback refills wallPosts, replaces the adapter's posts and reapplies any stored search;
 * its progress value becomes unreadCount. A non-blank applyFilter restarts loader 0 with the
 * query, and applyCursor keeps only already-loaded posts whose card type and id match a returned
 * row, so search never shows posts that are not in wallPosts. getUnreadCount reports the search
 * count or the loaded count depending on whether a search is active.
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

import com.valtaren.OptionsDetialActivity;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.ExamResultTask;
import android.support.v4.content.Loader;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallActionListener;
import unnamed.WallAdapter;

public class ExamResultListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, WallActionListener {

    private ArrayList<WallPost> wallPosts;
    private RecyclerView recyclerView;
    private WallAdapter adapter;
    private TextView emptyView;
    private UserSession userSession;
    private LinearLayoutManager layoutManager;
    /**
     * Only newInstance sets this; scrollToTop checks it for null before expanding the bar.
     */
    private AppBarLayout appBarLayout;
    private ImageView scrollButton;

    private DatabaseHelper dbHelper;
    /**
     * unreadCount comes from ExamResultTask progress, searchUnreadCount from the last applyCursor;
     * searchQuery stays null until applyFilter is first called.
     */
    private int unreadCount = 0;
    private int searchUnreadCount = 0;
    private String searchQuery = null;

    public static ExamResultListFragment newInstance(AppBarLayout appBarLayout) {
        ExamResultListFragment fragment = new ExamResultListFragment();
        fragment.appBarLayout = appBarLayout;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives menu items at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            // The host is assumed to be an AppCompatActivity; the title is set only when it has a
            // support action bar.
            AppCompatActivity compatActivity = ((AppCompatActivity) activity);
            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar != null){
                actionBar.setTitle(getString(R.string.exam_and_result));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before onViewCreated, which builds the adapter and loads results from them.
        wallPosts = new ArrayList<>();
        userSession = UserSession.getInstance(activity);
        dbHelper = new DatabaseHelper(activity);
        return inflater.inflate(R.layout.fragment_fee_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.fee_recyclerview);
        scrollButton = view.findViewById(R.id.scroll_button);

        adapter = new WallAdapter(activity, wallPosts, this);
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
                int visibility = View.GONE;
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The button shows when the first fully visible item is past the top or on any
                // downward scroll, so dy > 0 shows it even at item 0, while scrolling up at item 0
                // hides it.
                if (firstVisibleItem > 0 || dy > 0){
                    visibility = View.VISIBLE;
                }
                scrollButton.setVisibility(visibility);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops with the button showing, it is hidden 3000 ms later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollButton.getVisibility() == View.VISIBLE){
                        scrollButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollButton.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        loadResults();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up button included, acts as back.
        activity.onBackPressed();
        return true;
    }

    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public <T> void onResult(T result) {
            // wallPosts is null until onCreateView runs; a result before then is dropped, though
            // the progress indicator is still hidden.
            if (wallPosts != null){
                wallPosts.clear();
                wallPosts.addAll((ArrayList<WallPost>)result);
                adapter.replacePosts(wallPosts);
                // A stored query is run again against the fresh list; a blank but non-null query
                // reaches applyFilter's else branch and shows every post.
                if (searchQuery != null){
                    applyFilter(searchQuery);
                }else {
                    if (wallPosts.isEmpty()){
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);

                    }else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
            showProgress(false);
        }

        @SafeVarargs
        @Override
        public final <T> void onProgress(T... t) {
            // The first progress value is the unread count that getUnreadCount returns when no
            // search is active.
            unreadCount = (Integer) t[0];
        }
    };

    @Override
    public void onActionClick(int position, View view) {
        // When the host is not OptionsDetialActivity the cast throws, and the exception is caught
        // so the click still goes ahead.
        try{
            ((OptionsDetialActivity)activity).hideKeyboardAndResetSearch();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The position indexes the adapter's filtered list, because during a search the visible
        // rows differ from wallPosts.
        WallPost post = adapter.getFilteredPosts().get(position);
        int messageId = post.MessageServerID;
        post.Message_IsRead = true;
        adapter.notifyDataSetChanged();

        // Exam cards keep their own card type; every other card opens as "Exam Result", so a
        // "StudentExamResult" post opens with "Exam Result".
        if (post.CardType.equalsIgnoreCase("Exam")) {
            openWallDetails("" + messageId, post, post.CardType);
        } else {
            openWallDetails("" + messageId, post, "Exam Result");
        }
    }

    @Override
    public void onPostUpdated(int event, WallPost post) {

    }

    public void scrollToTop(){
        if (layoutManager != null){
            // Scrolls to the first item, offset 20 pixels from the top.
            layoutManager.scrollToPositionWithOffset(0, 20);
            if (appBarLayout != null){
                appBarLayout.setExpanded(true, true);
            }
        }
    }

    private void openWallDetails(String messageId, WallPost post, String cardType){
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("CardType", cardType);
        intent.putExtra("WallPost", post);
        activity.startActivity(intent);
    }

    private void loadResults(){
        showProgress(true);
        // Parameters are the student id, then the database id.
        TaskRunner.execute(new ExamResultTask(activity, resultCallback), new String[]{String.valueOf(userSession.getStudentId()),userSession.getDatabaseId()});
    }

    @Override
    public int getItemCount() {
        return wallPosts != null && !wallPosts.isEmpty() ? wallPosts.size() : 0;
    }

    @Override
    public void markAllRead() {
        int result = 0;
        // While searching, only the posts matching the search are marked read
        if (searchQuery != null && searchQuery.trim().length() != 0){
            for (WallPost post : adapter.getFilteredPosts()){
                // Posts already read are skipped, so result counts only updates the database
                // reports.
                if (post.Message_IsRead){
                    continue;
                }
                if (post.CardType.equals("Exam")){
                    // The third argument is true only when Message_Type is "ExamNew", ignoring
                    // case.
                    if (dbHelper.markExamRead(""+post.MessageServerID, ""+userSession.getStudentId(), post.Message_Type.equalsIgnoreCase("ExamNew")) > 0){
                        result++;
                    }
                }else if (post.CardType.equals("Exam Result")){
                    // Exam Result posts are dispatched by message type; a type matching none of
                    // the three adds nothing to result.
                    if (post.Message_Type.equalsIgnoreCase("Exam Result")){
                        if (dbHelper.markExamResultRead(""+post.MessageServerID, ""+userSession.getStudentId()) > 0){
                            result++;
                        }
                    }else if (post.Message_Type.equalsIgnoreCase("Exam Result New")){
                        if (dbHelper.markExamResultNewRead(""+post.MessageServerID, ""+userSession.getStudentId()) > 0){
                            result++;
                        }
                    }else if (post.Message_Type.equalsIgnoreCase("Other Exam Result New")){
                        if (dbHelper.markOtherExamResultRead(""+post.MessageServerID, ""+userSession.getStudentId()) > 0){
                            result++;
                        }
                    }
                }else if (post.CardType.equals("StudentExamResult")){
                    // "StudentExamResultNew" uses one update; every other StudentExamResult type
                    // uses the other.
                    if (post.Message_Type.equalsIgnoreCase("StudentExamResultNew")){
                        if (dbHelper.markStudentExamResultNewRead(""+post.MessageServerID, ""+userSession.getStudentId()) > 0){
                            result++;
                        }
                    }else {
                        if (dbHelper.markStudentExamResultRead(""+post.MessageServerID, ""+userSession.getStudentId()) > 0){
                            result++;
                        }
                    }
                }
            }
        }else {
            result = dbHelper.markAllExamsRead(""+userSession.getStudentId());
        }

        // Zero updates shows an error and skips the reload; otherwise loadResults refreshes the
        // list and unreadCount through resultCallback.
        if (result == 0){
            AppUtils.showMessage(activity, getString(R.string.msg_mark_all_read_error));
        }else {
            loadResults();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args must hold "query"; applyFilter always supplies it.
        String query = args.getString("query");
        // The loader is built from the student id, the query and the database id.
        return dbHelper.getSearchLoader(""+userSession.getStudentId(), query, ""+userSession.getDatabaseId());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void applyFilter(String query) {
        // Stored even when blank, so a later resultCallback routes through applyFilter and shows
        // all posts.
        searchQuery = query;
        // The adapter is emptied in both branches; a real query waits for the loader to append
        // matches, while a blank one appends wallPosts back.
        adapter.clearPosts();
        if (query != null && query.trim().length() >= 1){
            showProgress(true);
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            // Loader id 0 is restarted rather than reused, so each new query's arguments replace
            // the previous search.
            getLoaderManager().restartLoader(0, bundle, this);

        }else {
            adapter.appendPosts(wallPosts);
            if (wallPosts.isEmpty()){
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        applyCursor(cursor);
    }

    private void applyCursor(Cursor cursor) {
        // This local shadows the field; the count goes to searchUnreadCount once all rows are counted.
        int unreadCount = 0;
        ArrayList<WallPost> posts = new ArrayList<>();

        // A null or empty cursor yields no posts, which leads to the no-record message below.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                String cardType = cursor.getString(cursor.getColumnIndex("CardType"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                // Each row scans all of wallPosts, matching card type ignoring case and the id as
                // a string; a row with CardType "exam" and id "57" matches a post with CardType
                // "Exam" and MessageServerID 57. A row repeated in the cursor adds its post again.
                for (WallPost post : wallPosts) {
                    if (post.CardType.equalsIgnoreCase(cardType) && ("" + post.MessageServerID).equalsIgnoreCase(id)) {
                        posts.add(post);
                        if (!post.Message_IsRead) {
                            unreadCount++;
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        this.searchUnreadCount = unreadCount;
        adapter.appendPosts(posts);
        showProgress(false);
        // No matches shows both the no-record message and the empty view.
        if (posts.isEmpty()) {
            AppUtils.showMessage(activity, getString(R.string.msg_search_no_record));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getUnreadCount() {
        // A null or blank query returns the count from the task; any other returns the count from
        // the last search.
        return searchQuery == null || searchQuery.trim().length() == 0 ? unreadCount : searchUnreadCount;
    }
}
