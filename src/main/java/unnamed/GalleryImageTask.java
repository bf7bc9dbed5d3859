package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.valtaren.model.wall.GalleryInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Keeps a local copy of every image of an album, so the grid and the slider can show them offline.
 * Each image without a readable local file is downloaded from gallaryImageCompress into the app's
 * own files folder, and the path is stored with saveDownload. Every stored image is reported
 * through onProgress with its index, and the list itself arrives through onResult at the end.
 */
public class GalleryImageTask extends AsyncTask<Void, Integer, ArrayList<GalleryInfo>> {

    private final ArrayList<GalleryInfo> images;
    private final Context context;
    private final String studentId;
    private final ResultCallback callback;

    /**
     * The list is the one the caller shows. The task works on a snapshot of its items, and writes
     * each new local path into the item on the main thread.
     */
    private final GalleryInfo[] items;
    private final String[] localPaths;

    public GalleryImageTask(ArrayList<GalleryInfo> images, Context context, String studentId, ResultCallback callback) {
        this.images = images;
        this.context = context;
        this.studentId = studentId;
        this.callback = callback;
        this.items = images.toArray(new GalleryInfo[images.size()]);
        this.localPaths = new String[items.length];
    }

    @Override
    protected ArrayList<GalleryInfo> doInBackground(Void... params) {
        File directory = new File(context.getFilesDir(), "gallery");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        DatabaseHelper helper = new DatabaseHelper(context);

        for (int i = 0; i < items.length && !isCancelled(); i++) {
            GalleryInfo galleryInfo = items[i];
            String localPath = galleryInfo.gallaryImageCompressLocal;

            if (localPath != null && localPath.trim().length() > 0 && new File(localPath).exists()) {
                continue;
            }

            String imageUrl = galleryInfo.gallaryImageCompress;
            if (imageUrl == null || imageUrl.trim().length() == 0) {
                continue;
            }

            // The detail id keeps two images with the same file name apart.
            String fileName = galleryInfo.gallaryDetailID + "_" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            File file = new File(directory, fileName);

            if (download(imageUrl, file)) {
                localPaths[i] = file.getAbsolutePath();
                helper.saveDownload(localPaths[i], "" + galleryInfo.galleryId, "" + galleryInfo.gallaryDetailID, studentId);
                publishProgress(i);
            }
        }

        return images;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int index = values[0];
        items[index].gallaryImageCompressLocal = localPaths[index];
        callback.onProgress(index);
    }

    @Override
    protected void onPostExecute(ArrayList<GalleryInfo> result) {
        callback.onResult(result);
    }

    /**
     * Writes to a temporary file first, so an interrupted download never leaves a broken image
     * under the final name.
     */
    private boolean download(String imageUrl, File file) {
        File partFile = new File(file.getAbsolutePath() + ".part");
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(imageUrl);
            // The multi-argument URI constructor quotes illegal characters, e.g. a space becomes
            // "%20".
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            URLConnection connection = uri.toURL().openConnection();
            connection.connect();

            input = new BufferedInputStream(connection.getInputStream());
            output = new FileOutputStream(partFile);

            byte[] data = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                if (isCancelled()) {
                    return false;
                }
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            output = null;

            return partFile.renameTo(file);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (partFile.exists()) {
                partFile.delete();
            }
        }
    }
}
