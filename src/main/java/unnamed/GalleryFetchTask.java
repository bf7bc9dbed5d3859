/*
 * Reads one album from DatabaseHelper on a worker thread and hands it to a ResultCallback on the
 * main thread. doInBackground opens its own DatabaseHelper and queries the album row, then the
 * image rows, with the same three keys. The header goes through publishProgress and
 * onProgressUpdate to callback.onProgress. Each image row becomes a GalleryInfo, and the returned
 * list goes through onPostExecute to callback.onResult. The header is published before the image
 * query starts.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.valtaren.model.wall.GalleryInfo;

import java.util.ArrayList;

/**
 * Loads one album from the local database. Params are {studentId, albumId, databaseId}.
 *
 * The album header arrives first through onProgress as nine values: [0] name, [1] posted by,
 * [2] school name, [3] branch logo, [4] created date ("ddMMyyyy"), [5] created time ("h:mm a"),
 * [6] description, [7] cover image, [8] image count. No progress is published for an album that
 * is not stored. The images then arrive through onResult as an ArrayList of GalleryInfo.
 */
public class GalleryFetchTask extends AsyncTask<String, Object, ArrayList<GalleryInfo>> {

    private final Context context;
    private final ResultCallback callback;

    public GalleryFetchTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<GalleryInfo> doInBackground(String... params) {
        // params must hold at least three strings. With fewer, an ArrayIndexOutOfBoundsException
        // is thrown on the worker thread.
        String studentId = params[0];
        String albumId = params[1];
        String databaseId = params[2];

        DatabaseHelper helper = new DatabaseHelper(context);

        // A null cursor is treated like an empty one: no header is published, but the image query
        // still runs.
        Cursor albumCursor = helper.getGalleryAlbum(albumId, studentId, databaseId);
        if (albumCursor != null) {
            // Only the first row is read, so extra album rows are ignored.
            if (albumCursor.moveToFirst()) {
                // Eight values are Strings and the last is a boxed Integer, so receivers must cast
                // each value by its position.
                publishProgress(
                        albumCursor.getString(albumCursor.getColumnIndex("GallaryName")),
                        albumCursor.getString(albumCursor.getColumnIndex("PostedBy")),
                        albumCursor.getString(albumCursor.getColumnIndex("SchoolName")),
                        albumCursor.getString(albumCursor.getColumnIndex("BranchLogo")),
                        albumCursor.getString(albumCursor.getColumnIndex("createdDate")),
                        albumCursor.getString(albumCursor.getColumnIndex("createdTime")),
                        albumCursor.getString(albumCursor.getColumnIndex("GalleryDescription")),
                        albumCursor.getString(albumCursor.getColumnIndex("GallaryImage")),
                        albumCursor.getInt(albumCursor.getColumnIndex("ImageCount")));
            }

            // Closing is done only after the values have been read out of the cursor into the
            // progress array.
            albumCursor.close();
        }

        // The list is created before the query, so an album with no stored images still returns an
        // empty list, never null.
        ArrayList<GalleryInfo> images = new ArrayList<>();

        Cursor imageCursor = helper.getGalleryImages(albumId, studentId, databaseId);
        if (imageCursor != null) {
            // The do-while after moveToFirst visits each row exactly once, and skips an empty
            // result.
            if (imageCursor.moveToFirst()) {
                do {
                    GalleryInfo galleryInfo = new GalleryInfo();
                    galleryInfo.galleryId = imageCursor.getInt(imageCursor.getColumnIndex("GallaryID"));
                    galleryInfo.gallaryDetailID = imageCursor.getInt(imageCursor.getColumnIndex("GallaryDetailID"));
                    galleryInfo.gallaryImageCompress = imageCursor.getString(imageCursor.getColumnIndex("GallaryImageCompress"));
                    galleryInfo.gallaryImageCompressLocal = imageCursor.getString(imageCursor.getColumnIndex("GallaryImageCompressLocal"));
                    galleryInfo.totalLike = imageCursor.getInt(imageCursor.getColumnIndex("TotalLike"));
                    galleryInfo.totalComment = imageCursor.getInt(imageCursor.getColumnIndex("TotalComment"));
                    galleryInfo.likeGalleryDetailId = imageCursor.getInt(imageCursor.getColumnIndex("LikeGalleryDetailId"));
                    galleryInfo.commentGalleryDetailId = imageCursor.getInt(imageCursor.getColumnIndex("CommentGalleryDetailId"));
                    // Only 1 maps to true; 0 or any other value is false. Soft-deleted rows are
                    // still added, because no filtering happens here.
                    galleryInfo.isSoftDeleted = imageCursor.getInt(imageCursor.getColumnIndex("IsSoftDeleted")) == 1;
                    images.add(galleryInfo);
                }
                while (imageCursor.moveToNext());
            }

            imageCursor.close();
        }

        return images;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        callback.onProgress(values);
    }

    @Override
    protected void onPostExecute(ArrayList<GalleryInfo> images) {
        // AsyncTask skips this after cancel and calls onCancelled instead, so a cancelled task
        // never reaches onResult.
        callback.onResult(images);
    }
}
