/*
 * Shows the current student's survey posts as a list, with keyword search, saved-search
 * suggestions, a mark-all-read action and taps that open a survey or its stored result. loadPosts
 * runs a QueryTask through TaskRunner, and loadCallback refills the in-memory posts list and
 * caches the total unread count. applyFilter either shows every loaded post or restarts loader 0.
 * That loader's cursor rows are matched back against the loaded posts in showSearchResults. The
 * posts list, searchQuery and the two unread counters are shared by these paths. onCreateView must
 * run before onViewCreated, because it creates the list, session and database that the later steps
 * use.
 */
package com.valtaren.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.SurveyActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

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
import unnamed.AppUtils;
import unnamed.QueryTask;

/**
 * Serves both as the loader callback for keyword search and as the listener for taps on
 * WallAdapter rows.
 */
public class ParentSurveyFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, WallActionListener {
    /**
     * Set from the first progress value of the load task and read by the mark-read button when no
     * search is active.
     */
    private int totalUnreadCount = 0;
    /**
     * Recomputed by showSearchResults as the number of unread posts among the current search hits.
     */
    private int searchUnreadCount = 0;
    /**
     * Last value given to applyFilter, and null until the first call. After clearing it holds an
     * empty string, which applyFilter treats the same as no search.
     */
    private String searchQuery = null;
    private AppBarLayout appBar;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ImageView scrollButton;
    private ImageView markReadImage;
    private SearchView searchView;
    /**
     * Full, unfiltered list; loadCallback clears and refills it in place rather than reassigning
     * it.
     */
    private ArrayList<WallPost> posts;
    private WallAdapter adapter;
    private LinearLayoutManager layoutManager;
    private UserSession session;
    private DatabaseHelper database;

    public static ParentSurveyFragment newInstance() {
        return new ParentSurveyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Must be non-null before the adapter is built in onViewCreated and before loadCallback
        // delivers results.
        posts = new ArrayList<>();
        session = UserSession.getInstance(activity);
        database = new DatabaseHelper(activity);
        return inflater.inflate(R.layout.fragment_quiz, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBar = view.findViewById(R.id.appbar_layout);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        scrollButton = view.findViewById(R.id.scroll_button);
        markReadImage = view.findViewById(R.id.mark_read_imageview);
        searchView = view.findViewById(R.id.search_edittext);
        // Inner text field and close button of the SearchView, looked up by their layout ids so
        // their colours and listeners can be set.
        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // Keeps the search field expanded but unfocused, so the keyboard does not open when the
        // screen appears.
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        searchTextView.setHintTextColor(getResources().getColor(R.color.text_color_dark));
        searchTextView.setThreshold(0);
        searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with no posts loaded shows a toast and drops focus again, so a
                // search cannot start on an empty list. The mark-read icon is hidden while typing
                // and shown again once focus leaves.
                if (hasFocus) {
                    if (posts == null || posts.isEmpty()) {
                        markReadImage.setVisibility(View.VISIBLE);
                        AppUtils.showToast(activity, getString(R.string.msg_no_record));
                        searchView.setFocusable(false);
                        searchView.setIconified(false);
                        searchView.clearFocus();
                    } else {
                        markReadImage.setVisibility(View.GONE);
                    }
                } else {
                    markReadImage.setVisibility(View.VISIBLE);
                }
            }
        });
        adapter = new WallAdapter(activity, posts, this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible mark-read icon means the field is not being edited, so the close
                // button clears the text and drops focus. Otherwise it only clears the text so
                // typing can continue. Either way the text change reaches onQueryTextChange with
                // blank text, which restores the full list.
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
                int unreadCount;
                // Picks the counter that matches what is on screen: search hits when the query is
                // non-blank, all posts otherwise.
                if (searchQuery != null && searchQuery.trim().length() != 0) {
                    unreadCount = searchUnreadCount;
                } else {
                    unreadCount = totalUnreadCount;
                }

                // Uses the cached counts so that no confirm dialog appears when nothing is unread.
                if (unreadCount == 0) {
                    AppUtils.showToast(activity, getString(R.string.msg_mark_all_read_error));
                } else {
                    AppUtils.showConfirmDialog(activity, "Yes", "Cancel", getString(R.string.msg_mark_all_read), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // In search mode countUnread also calls markSurveyRead for each unread
                            // filtered post. A non-zero result reloads the posts so the list
                            // reflects the database.
                            int unreadCount = countUnread();
                            if (unreadCount == 0) {
                                AppUtils.showToast(activity, getString(R.string.msg_mark_all_read_error));
                            } else {
                                loadPosts();
                            }
                        }
                    });
                }
            }
        });
        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself once the list is back at the top.
                scrollToTop();
                v.setVisibility(View.GONE);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                // When scrolling stops, a visible button is hidden after 3000 ms.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollButton.getVisibility() == View.VISIBLE) {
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

            @Override
            public void onScrolled(final RecyclerView view, int dx, int dy) {
                // Visible when the first fully visible row is past position 0, or while scrolling
                // down (dy > 0). For example, at the top while scrolling up, position 0 and dy < 0
                // give GONE.
                int visibility = layoutManager.findFirstCompletelyVisibleItemPosition() > 0 || dy > 0 ? View.VISIBLE : View.GONE;
                scrollButton.setVisibility(visibility);
            }
        });
        setupSuggestions();
        /*
        Search Methods
         */
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                markReadImage.setVisibility(View.VISIBLE);
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                // Queries shorter than 3 characters after trimming are rejected; " ab " trims to
                // "ab", which has length 2. Returning false leaves the submit to the SearchView's
                // default handling.
                if (query != null && query.trim().length() < 3) {
                    AppUtils.showToast(activity, getString(R.string.msg_search_error));
                    return false;
                }
                applyFilter(query);
                // The keyword is stored with a yyyyMMddHHmmss timestamp, and the suggestions are
                // then rebuilt so the new keyword shows up.
                String date = DateUtils.formatNow("yyyyMMddHHmmss");
                new DatabaseHelper(activity).saveSearchKeyword(query, date);
                setupSuggestions();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not search; only blank text filters, and it restores the full
                // list. Non-blank text waits for a submit.
                if (newText == null || newText.trim().length() == 0) {
                    applyFilter(newText);
                }
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false keeps the default handling for highlighting a suggestion.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                markReadImage.setVisibility(View.VISIBLE);
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                // Reads the keyword from the suggestions cursor row at the tapped position.
                // Submitting it with setQuery also runs onQueryTextSubmit, which checks the length
                // and saves the keyword.
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                int key = cursor.getColumnIndex("searchKeyword");
                String query = cursor.getString(key);
                searchView.setQuery(query, true);
                applyFilter(query);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that read state changed in SurveyActivity shows up on return.
        loadPosts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, acts as back.
        activity.onBackPressed();
        return true;
    }


    /**
     * showSearchResults does not keep the cursor, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Survey List");
            }
        }
    }

    @Override
    public void refresh() {
        loadPosts();
    }

    @Override
    public void onActionClick(int position, View view) {
        try {
            // Hides the keyboard before leaving. A blank query also drops focus from the field.
            // Exceptions are printed and ignored so the tap still opens the survey.
            hideKeyboard();
            if (searchView.getQuery() == null || searchView.getQuery().toString().trim().length() == 0) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                searchView.setQuery(null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position indexes the adapter's filtered list, not posts, because a search may be
        // showing only a subset.
        WallPost post = adapter.getFilteredPosts().get(position);
        final int messageId = post.MessageServerID;
        // The shown code changes only the object's flag, so the row redraws as read at once.
        post.Message_IsRead = true;
        adapter.notifyDataSetChanged();
        // Taps on the update or result controls open the stored result; any other part of the row
        // opens the survey itself.
        if (view.getId() == R.id.wall_bottom_icon_container3 || view.getId() == R.id.wall_update_textview || view.getId() == R.id.wall_update_imageview) {
            openSurveyResult(post, "SurveyResult");
        } else {
            openSurvey(messageId + "", post, "ParentSurvey");
        }
    }

    @Override
    public void onPostUpdated(int position, WallPost post) {

    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    public void hideKeyboard() {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollToTop() {
        if (layoutManager != null) {
            // Scrolls to the first row 20 pixels below the top and expands the app bar with
            // animation so the header is visible again.
            layoutManager.scrollToPositionWithOffset(0, 20);
            if (appBar != null) {
                appBar.setExpanded(true, true);
            }
        }
    }

    private void loadPosts() {
        // The student id and database id are passed as string parameters. Results come back
        // through onResult in loadCallback, and the unread total through onProgress.
        QueryTask loadTask = new QueryTask(activity, loadCallback);
        String userId = String.valueOf(session.getStudentId());
        String databaseId = session.getDatabaseId();
        TaskRunner.execute(loadTask, new String[]{userId, databaseId});
    }

    private final ResultCallback loadCallback = new ResultCallback() {

        @Override
        public <T> void onResult(T data) {
            // posts is null until onCreateView has run, so a result arriving earlier is dropped.
            if (posts != null) {
                posts.clear();
                posts.addAll((ArrayList<WallPost>) data);
                adapter.replacePosts(posts);
                // Reapplies the active search so a reload keeps the filtered view. An empty-string
                // query also passes this check and applyFilter then shows all posts.
                if (searchQuery != null) {
                    applyFilter(searchQuery);
                } else {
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
        public <T> void onProgress(T... progress) {
            // The first progress value is taken as the total unread count cached for the mark-read
            // button.
            totalUnreadCount = (Integer) progress[0];
        }
    };

    /**
     * onActionClick passes "ParentSurvey" as the type, which SurveyActivity receives under
     * "OptionType".
     */
    private void openSurvey(String surveyId, WallPost post, String surveyType) {
        Intent intent = new Intent(activity, SurveyActivity.class);
        intent.putExtra("MessageId", surveyId);
        intent.putExtra("WallPost", post);
        intent.putExtra("OptionType", surveyType);
        activity.startActivity(intent);
    }

    /**
     * Looks up the stored result row for this post, student and database. If there is no row,
     * nothing opens.
     */
    private void openSurveyResult(WallPost post, String surveyType) {
        UserSession user = UserSession.getInstance(activity);
        DatabaseHelper db = new DatabaseHelper(activity);
        String messageId = post.MessageServerID + "";
        String userId = user.getStudentId() + "";
        String databaseId = user.getDatabaseId();
        Cursor cursor = db.getSurveyResult(messageId, userId, databaseId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                int serverResultId = cursor.getInt(cursor.getColumnIndex("ResultServerId"));
                String surveyStartDateTime = cursor.getString(cursor.getColumnIndex("SurveyStartAppDateTime"));
                Intent intent = new Intent(activity, SurveyActivity.class);
                intent.putExtra("OptionType", "SurveyResult");
                intent.putExtra("WallPost", post);
                intent.putExtra("resultId", id);
                intent.putExtra("ResultServerId", serverResultId);
                intent.putExtra("SurveyStartAppDateTime", surveyStartDateTime);
                startActivityForResult(intent, 1);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }

    @Override
    public void applyFilter(String query) {
        // Stored before branching so that loadCallback and countUnread see the current mode.
        searchQuery = query;
        adapter.clearPosts();
        // A blank query shows all loaded posts; for example "  " trims to length 0.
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
            // A non-blank query shows progress and restarts loader 0 with the query in a Bundle.
            // restartLoader drops any earlier load, so the latest query wins, and its result
            // arrives in onLoadFinished.
            showProgress(true);
            Bundle params = new Bundle();
            params.putString("query", query);
            getLoaderManager().restartLoader(0, params, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The args come from the Bundle built in applyFilter, the only place this loader is
        // started.
        String query = args.getString("query");
        String userId = session.getStudentId() + "";
        String databaseId = session.getDatabaseId() + "";
        return database.getSearchLoader(userId, query, databaseId);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cursor result is handed on to showSearchResults.
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        showSearchResults(cursor);
    }

    private void showSearchResults(Cursor cursor) {
        // Each cursor row gives a CardType and an id, matched case-insensitively against the
        // loaded posts. For example, the row ("Survey", "42") matches a post with CardType
        // "survey" and MessageServerID 42. Rows with no match are dropped, so search only shows
        // posts that are already loaded.
        ArrayList<WallPost> items = new ArrayList<>();
        int unreadCount = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int cursorType = cursor.getColumnIndex("CardType");
                int cursorId = cursor.getColumnIndex("id");
                String type = cursor.getString(cursorType);
                String id = cursor.getString(cursorId);
                for (WallPost p : posts) {
                    if (p.CardType.equalsIgnoreCase(type) && (p.MessageServerID + "").equalsIgnoreCase(id)) {
                        items.add(p);
                        if (!p.Message_IsRead) {
                            unreadCount++;
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        // The unread count of the hits is cached for the mark-read button.
        searchUnreadCount = unreadCount;
        // applyFilter already cleared the adapter, so appending builds the list from the hits
        // alone.
        adapter.appendPosts(items);
        showProgress(false);
        if (items.isEmpty()) {
            AppUtils.showToast(activity, getString(R.string.msg_search_no_record));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void setupSuggestions() {
        // Suggestions come from the stored search keywords, with the searchKeyword column bound to
        // text1.
        Cursor cursor = new DatabaseHelper(activity).getSearchKeywords();
        final String[] from = new String[]{"searchKeyword"};
        final int[] to = new int[]{android.R.id.text1};
        // 2: register a content observer on the cursor
        SearchSuggestionsAdapter suggestionAdapter = new SearchSuggestionsAdapter(activity,
                R.layout.simple_list_item, cursor, from, to, 2);
        // changeCursor(null) closes the old adapter's cursor before it is replaced.
        if (searchView.getSuggestionsAdapter() != null) {
            searchView.getSuggestionsAdapter().changeCursor(null);
        }
        searchView.setSuggestionsAdapter(suggestionAdapter);
    }

    private int countUnread() {
        int unreadCount = 0;
        // In search mode the method sums the values returned by markSurveyRead for each unread
        // filtered post. Otherwise it returns countAllUnread for the student. A result of zero
        // makes the caller show the error toast.
        if (searchQuery != null && searchQuery.trim().length() != 0) {
            for (WallPost post : adapter.getFilteredPosts()) {
                if (!post.Message_IsRead) {
                    unreadCount += database.markSurveyRead(post.MessageServerID + "", session.getStudentId() + "");
                }
            }
        } else {
            unreadCount = database.countAllUnread(session.getStudentId() + "");
        }
        return unreadCount;
    }

}
