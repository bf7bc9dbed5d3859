/*
 * Shows the user's quiz posts in a RecyclerView and lets them search, mark posts read and open a
 * quiz or its stored result. A background task fills the list each time the fragment resumes or is
 * refreshed. A search field narrows the list through a cursor loader and offers saved keywords as
 * suggestions. The full list lives in posts. The adapter shows either all of it or the posts whose
 * card type and server id match rows of the search cursor. The searchQuery, totalCount and
 * unreadCount fields are shared by the load callback, the filter and the mark-read handler, which
 * uses them to decide whether there is anything to mark before it writes read flags and reloads.
 */
package com.valtaren.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.QuizActivity;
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
import unnamed.QuizPostsTask;

/**
 * Receives the search loader's results as LoaderCallbacks and the list's taps as the adapter's
 * WallActionListener.
 */
public class QuizFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, WallActionListener {

    private RecyclerView recyclerView;
    private WallAdapter adapter;
    private TextView emptyView;
    private ImageView scrollButton;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the full result of the latest load. The same list object goes to the adapter at
     * construction, and loadCallback clears and refills it in place rather than replacing it.
     */
    private ArrayList<WallPost> posts;
    private UserSession userInfo;
    /**
     * Serves the search loader and the read-flag writes in countUnread; other methods create their
     * own DatabaseHelper locally.
     */
    private DatabaseHelper database;
    private SearchView searchView;
    private LinearLayout searchViewContainer;
    private AppBarLayout appBarLayout;
    /**
     * Its visibility doubles as a flag for whether the search field is in focused editing mode,
     * which the close button reads.
     */
    private ImageView markReadImageView;

    /**
     * Comes from the first progress value of QuizPostsTask and decides, when no query is active,
     * whether marking all read is offered.
     */
    private int totalCount = 0;
    /**
     * The number of unread posts among the last search matches, set in populateFromCursor and
     * consulted only while a non-blank query is active.
     */
    private int unreadCount = 0;
    /**
     * The last query given to applyFilter, where null or blank means unfiltered; loadCallback
     * reapplies it after each reload so the visible list stays filtered.
     */
    private String searchQuery = null;

    public static QuizFragment newInstance() {
        return new QuizFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives menu events, which here all act as back.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These are set up before inflation because onViewCreated hands posts to the adapter and
        // the listeners use userInfo and database; they depend on activity already being set.
        posts = new ArrayList<>();
        userInfo = UserSession.getInstance(activity);
        database = new DatabaseHelper(activity);
        return inflater.inflate(R.layout.fragment_quiz, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appBarLayout = view.findViewById(R.id.appbar_layout);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        scrollButton = view.findViewById(R.id.scroll_button);
        markReadImageView = view.findViewById(R.id.mark_read_imageview);

        searchView = view.findViewById(R.id.search_edittext);
        AutoCompleteTextView searchText = searchView.findViewById(R.id.search_src_text);
        ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
        searchViewContainer = view.findViewById(R.id.searchview_container);

        // Leaves the search field expanded but unfocused, so it is shown ready for input without
        // grabbing focus when the screen opens.
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();

        searchText.setTextColor(getResources().getColor(R.color.colorBlack));
        searchText.setHintTextColor(getResources().getColor(R.color.text_color_dark));
        searchText.setThreshold(0);
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If the field gains focus while nothing is loaded, there is nothing to search, so
                // the user sees a message and focus is dropped again. Otherwise the mark-read icon
                // hides during editing and returns once focus leaves.
                if (hasFocus && (posts == null || posts.isEmpty())) {
                    markReadImageView.setVisibility(View.VISIBLE);
                    AppUtils.showMessage(activity, getString(R.string.msg_no_record));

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

        // Passing this as the listener routes item taps back to onActionClick and refresh requests
        // to refresh.
        adapter = new WallAdapter(activity, posts, this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible icon means the field is not being edited, so the close button clears
                // the text and also puts the field back into its unfocused state. Clearing the
                // text fires onQueryTextChange with an empty query, which restores the full list.
                if (markReadImageView.getVisibility() == View.VISIBLE) {
                    searchView.setQuery("", false);
                    searchView.setFocusable(false);
                    searchView.setIconified(false);
                    searchView.clearFocus();
                } else {
                    searchView.setQuery("", false);
                }

            }
        });

        markReadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-blank query, the check needs at least one unread match; without one,
                // the total from the loader must be nonzero. For example, query "alg" with three
                // matches that are all read gives unreadCount 0, so the error message shows and no
                // dialog opens.
                boolean unReadMessage = false;
                if (searchQuery != null && searchQuery.trim().length() != 0) {
                    if (unreadCount == 0) {
                        unReadMessage = false;
                    } else {
                        unReadMessage = true;
                    }
                } else {
                    if (totalCount == 0) {
                        unReadMessage = false;
                    } else {
                        unReadMessage = true;
                    }
                }

                if (!unReadMessage) {
                    AppUtils.showMessage(activity, getString(R.string.msg_mark_all_read_error));
                } else {
                    AppUtils.showConfirmDialog(activity, "Yes", "Cancel", getString(R.string.msg_mark_all_read), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // countUnread writes the read flags and returns a count from the
                            // database helper. Zero is reported as nothing marked; otherwise the
                            // posts are reloaded so the list reflects the stored flags.
                            int count = countUnread();
                            if (count == 0) {
                                AppUtils.showMessage(activity, getString(R.string.msg_mark_all_read_error));
                            } else {
                                loadPosts();
                            }
                        }
                    }
                    );
                }
            }
        });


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
                // Once scrolling stops with the button showing, it is hidden 3000 ms later;
                // onScrolled shows it again on any further movement.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollButton.getVisibility() == View.VISIBLE) {
                        scrollButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollButton.setVisibility(View.GONE);
                            }
                        },3000);
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibility = View.VISIBLE;
                // The button hides only when the first fully visible position is 0, or -1 when no
                // item is fully visible, and the movement is not downward. For example, at the top
                // with dy 0 it hides, but a downward dy of 12 shows it even at the top.
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstCompletelyVisibleItemPosition <= 0
                        && dy <= 0) {
                    visibility = View.GONE;
                }
                scrollButton.setVisibility(visibility);
            }
        });

        // Loads the saved keywords into the suggestion dropdown before the query listeners are
        // attached.
        setupSuggestions();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                markReadImageView.setVisibility(View.VISIBLE);
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                // Queries under 3 characters after trimming are refused: " ab " trims to "ab",
                // which has length 2, so it only shows a message. Accepted queries are filtered,
                // saved with a yyyyMMddHHmmss timestamp, and the suggestions rebuilt so the new
                // keyword appears.
                if (query != null && query.trim().length() < 3) {
                    AppUtils.showMessage(activity, getString(R.string.msg_search_error));
                    return false;
                }
                applyFilter(query);
                String date = DateUtils.formatNow("yyyyMMddHHmmss");
                DatabaseHelper database = new DatabaseHelper(activity);
                database.saveSearchKeyword(query, date);
                setupSuggestions();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering runs live only when the text becomes empty, which restores the full
                // list; a non-empty query waits for submit.
                if (query == null || query.trim().length() == 0) {
                    applyFilter(query);
                }
                return true;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The keyword comes from the "searchKeyword" column of the clicked suggestion row.
                // Setting it with submit true also runs onQueryTextSubmit for that keyword before
                // applyFilter here runs.
                markReadImageView.setVisibility(View.VISIBLE);
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                String keyword = cursor.getString(cursor.getColumnIndex("searchKeyword"));
                searchView.setQuery(keyword, true);
                applyFilter(keyword);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from QuizActivity, so read flags and
        // results come fresh from the task.
        loadPosts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is treated as back navigation.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            // The cast requires the host activity to be an AppCompatActivity.
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.quiz_list));
            }
        }
    }

    @Override
    public void refresh() {
        loadPosts();
    }

    @Override
    public void onActionClick(int position, View v) {
        // Hides the keyboard and, if the search text is blank, returns the field to its unfocused
        // state. Failures are only logged so that the tap still opens the post.
        try {
            hideKeyboard();
            if (searchView.getQuery() == null || searchView.getQuery().toString().trim().length() == 0) {
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
                searchView.setQuery(null, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The position is looked up in the adapter's filtered list rather than in posts, since the
        // two differ while a search is active.
        WallPost post = adapter.getFilteredPosts().get(position);
        int messageId = post.MessageServerID;
        // The read flag is set only in memory here; the next loadPosts replaces the post with
        // whatever the task returns.
        post.Message_IsRead = true;
        adapter.notifyDataSetChanged();
        // Taps on the third bottom icon or on the update text or image open the stored result; any
        // other view opens the quiz itself, with its server id as a string.
        if (v.getId() == R.id.wall_bottom_icon_container3 || v.getId() == R.id.wall_update_textview
                || v.getId() == R.id.wall_update_imageview) {
            openQuizResult(post, "QuizResult");
        } else {
            openQuizActivity("" + messageId, post, "Quiz");
        }
    }

    @Override
    public void onPostUpdated(int position, WallPost post) {
    }

    public void hideKeyboard() {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard of whichever view currently has focus; errors are logged
                // and ignored.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void scrollToTop() {
        if (layoutManager != null) {
            // Scrolls to the first item with a 20 px offset and expands the app bar with animation
            // so the toolbar is visible again.
            layoutManager.scrollToPositionWithOffset(0, 20);
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true, true);
            }
        }
    }

    /**
     * Receives the task's results. The result is cast to ArrayList<WallPost>, and the null check
     * skips results that arrive before onCreateView has created posts.
     */
    private final ResultCallback loadCallback = new ResultCallback() {
        @Override
        public <T> void onResult(T result) {
            if (posts != null) {
                posts.clear();
                posts.addAll((ArrayList<WallPost>) result);
                adapter.replacePosts(posts);
                // When a query is active, the filter runs again against the new list, restarting
                // the search loader; otherwise only the empty or list view is chosen.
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

        @SafeVarargs
        @Override
        public final <T> void onProgress(T... result) {
            // The first progress value must be an Integer, and it becomes totalCount.
            totalCount = (Integer) result[0];
        }
    };

    private void loadPosts() {
        QuizPostsTask task = new QuizPostsTask(activity, loadCallback);
        // The task receives the student id first, then the database id, both as strings.
        TaskRunner.execute(task, new String[]{String.valueOf(userInfo.getStudentId()), userInfo.getDatabaseId()});
    }

    private void openQuizActivity(String messageId, WallPost post, String optionType) {
        Intent myIntent = new Intent(activity, QuizActivity.class);
        myIntent.putExtra("MessageId", messageId);
        // The post travels as an intent extra, so WallPost must be Parcelable or Serializable.
        myIntent.putExtra("WallPost", post);
        myIntent.putExtra("OptionType", optionType);
        activity.startActivity(myIntent);
    }

    private void openQuizResult(WallPost post, String optionType) {
        UserSession userSession = UserSession.getInstance(activity);
        DatabaseHelper databaseHelper = new DatabaseHelper(activity);
        // Looks up the stored result for this quiz and user. Only the first row is used, and with
        // no row nothing opens; a non-null cursor is closed either way.
        Cursor cursor = databaseHelper.getQuizResult("" + post.MessageServerID
                , "" + userSession.getStudentId(), userSession.getDatabaseId());
        if (cursor != null) {
            int resultId = 0;
            int resultServerId = 0;
            String quizStartAppDateTime = null;
            if (cursor.moveToFirst()) {
                resultId = cursor.getInt(cursor.getColumnIndex("ID"));
                resultServerId = cursor.getInt(cursor.getColumnIndex("QuizResultServerId"));
                quizStartAppDateTime = cursor.getString(cursor.getColumnIndex("QuizStartAppDateTime"));
                Intent myIntent = new Intent(activity, QuizActivity.class);
                myIntent.putExtra("OptionType", optionType);
                myIntent.putExtra("WallPost", post);
                myIntent.putExtra("resultId", resultId);
                myIntent.putExtra("ResultServerId", resultServerId);
                myIntent.putExtra("quizStartAppDateTime", quizStartAppDateTime);
                // Started with request code 1 for the result screen, unlike openQuizActivity,
                // which uses a plain start.
                startActivityForResult(myIntent, 1);
            }
            cursor.close();
        }
    }

    @Override
    public void applyFilter(String query) {
        // searchQuery is stored first so that the next reload reapplies it, and the adapter is
        // cleared before either branch refills it. A blank query shows the whole posts list at
        // once. Any other query starts the search loader, whose result arrives in onLoadFinished.
        searchQuery = query;
        adapter.clearPosts();
        if (query == null || query.trim().length() < 1) {
            adapter.appendPosts(posts);
            // search text is empty
            if (posts.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            showProgress(true);
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            // searches for specific posts based on query
            getLoaderManager().restartLoader(0, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The bundle comes from restartLoader in applyFilter, which always supplies "query".
        String query = bundle.getString("query");
        // Builds the search loader from the student id, the query and the database id.
        return database.getSearchLoader("" + userInfo.getStudentId(), query, "" + userInfo.getDatabaseId());
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The untyped callback casts the result to the Cursor that the search loader produces.
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        populateFromCursor(cursor);
    }

    /**
     * For each cursor row, every post is scanned for a case-insensitive CardType match and a
     * server id equal to the row's "id" as a string. For example, row ("Quiz", "42") matches a
     * post with CardType "QUIZ" and MessageServerID 42. A null or empty cursor leaves the list
     * empty, sets unreadCount to 0 and shows the no-match message.
     */
    private void populateFromCursor(Cursor cursor) {
        ArrayList<WallPost> filteredList = new ArrayList<>();
        int filteredUnread = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String cardType = cursor.getString(cursor.getColumnIndex("CardType"));
                String messageId = cursor.getString(cursor.getColumnIndex("id"));
                for (WallPost item : posts) {
                    if (item.CardType.equalsIgnoreCase(cardType)) {
                        if (("" + item.MessageServerID).equalsIgnoreCase(messageId)) {
                            filteredList.add(item);
                            if (!item.Message_IsRead) {
                                filteredUnread++;
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        // Stores the unread total for the mark-read handler, which checks it while a query is
        // active.
        unreadCount = filteredUnread;

        // The adapter was cleared in applyFilter, so this fills it with the matches only.
        adapter.appendPosts(filteredList);
        // The progress indicator started in applyFilter is hidden once the matches are placed.
        showProgress(false);
        if (filteredList.isEmpty()) {
            // search query has no match
            AppUtils.showMessage(activity, getString(R.string.msg_search_no_record));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new suggestion adapter over a fresh keyword cursor. The old adapter's
     * cursor is set to null before the swap; CursorAdapter.changeCursor closes the cursor it
     * replaces.
     */
    protected void setupSuggestions() {

        DatabaseHelper database = new DatabaseHelper(activity);
        Cursor cursor = database.getSearchKeywords();
        String[] columns = new String[]{"searchKeyword"};
        int[] resources = new int[]{android.R.id.text1};
        SearchSuggestionsAdapter suggestionAdapter = new SearchSuggestionsAdapter(activity,
                R.layout.simple_list_item, cursor, columns, resources, 2);

        if (searchView.getSuggestionsAdapter() != null) {
            searchView.getSuggestionsAdapter().changeCursor(null);
        }
        searchView.setSuggestionsAdapter(suggestionAdapter);
    }
    /**
     * Despite the name, this writes read flags to the database. With an active query it marks each
     * unread post in the filtered list separately and returns the sum of what the markQuizRead
     * calls gave. With no query every quiz of the user is marked read in one call.
     */
    private int countUnread() {
        int countVal = 0;
        // Uses the same blank-query test as the mark-read click handler, so the check and the
        // write cover the same posts.
        if (searchQuery != null && searchQuery.trim().length() != 0) {
            for (WallPost post : adapter.getFilteredPosts()) {
                if (!post.Message_IsRead) {
                    // Each unread post shown is written separately, and the per-post return values
                    // are added up.
                    countVal += database.markQuizRead("" + post.MessageServerID, "" + userInfo.getStudentId());
                }
            }
        } else {
            // Without a query, one call marks every quiz of the student, and its return value
            // becomes the count.
            countVal = database.markAllQuizzesRead("" + userInfo.getStudentId());
        }
        return countVal;
    }
}
