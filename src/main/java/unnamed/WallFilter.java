/*
 * Narrows the WallAdapter's posts to those matching a text query. performFiltering runs on the
 * Filter's worker thread and reads the adapter's full post list on each call. publishResults then
 * runs on the main thread and gives the adapter the query for highlighting and the matched list.
 */
package unnamed;

import android.widget.Filter;

import com.valtaren.model.wall.WallPost;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The WallAdapter's filter: keeps the posts whose title, text or sender contains the query (any case) and
 * shows them with the query highlighted. An empty query shows every post again.
 */
public class WallFilter extends Filter {

    private final WallAdapter adapter;

    public WallFilter(WallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // The query is trimmed and lower-cased, so "  Sports " becomes "sports" and matches a
        // title such as "School Sports Day".
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
        ArrayList<WallPost> matches = new ArrayList<>();
        for (WallPost post : adapter.getAllPosts()) {
            if (query.isEmpty() || contains(post.Message_Title, query) || contains(post.Message_Body, query)
                    || contains(post.E_EmpName, query)) {
                matches.add(post);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The highlight text is the raw constraint, untrimmed and in its own case; a constraint of
        // only spaces filters as empty but is still passed on here.
        adapter.setSearchQuery(constraint == null || constraint.length() == 0 ? null : constraint.toString());
        adapter.replacePosts((ArrayList<WallPost>) results.values);
    }

    private static boolean contains(String text, String query) {
        // A null title, body or sender never matches.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }
}
