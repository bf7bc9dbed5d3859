package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestion list of a search bar, over the stored search keywords. The cursor must hold "_id" and
 * the keyword column named first in from. While the user types, the list narrows to the keywords
 * containing the typed text, ignoring case; a tapped suggestion fills the box with its keyword.
 */
public class SearchSuggestionsAdapter extends SimpleCursorAdapter {

    private final String keywordColumn;
    private final ArrayList<Long> keywordIds = new ArrayList<>();
    private final ArrayList<String> keywords = new ArrayList<>();

    /**
     * The keywords are copied here because filtering swaps in a new cursor and closes the one
     * given, so later filters still see every keyword.
     */
    public SearchSuggestionsAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        keywordColumn = from[0];

        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int keywordIndex = cursor.getColumnIndex(keywordColumn);
            do {
                keywordIds.add(cursor.getLong(idIndex));
                keywords.add(cursor.getString(keywordIndex));
            }
            while (cursor.moveToNext());
        }
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
        MatrixCursor matches = new MatrixCursor(new String[]{"_id", keywordColumn});

        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i);
            if (keyword != null && keyword.toLowerCase(Locale.US).contains(query)) {
                matches.addRow(new Object[]{keywordIds.get(i), keyword});
            }
        }

        return matches;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(keywordColumn));
    }
}
