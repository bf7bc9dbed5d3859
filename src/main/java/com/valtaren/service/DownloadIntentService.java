/*
 * Downloads one file per request into a folder named after the app inside the public Downloads
 * directory, showing progress in a notification and then opening the file in a viewer app.
 * onHandleIntent passes the intent's extras to downloadFile, which builds and encodes the URL,
 * checks the target path, and streams the bytes while updateProgress refreshes the notification.
 * downloadFile sets the builder and manager fields that updateProgress uses, so updateProgress
 * must not run first.
 */
package com.valtaren.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.webkit.MimeTypeMap;

import com.crashlytics.android.Crashlytics;
import com.voicegateway.pozo.holycross.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import unnamed.AppUtils;

public class DownloadIntentService extends IntentService {
    /**
     * Every download reuses this one id, so each notify call replaces the same notification and a
     * new download takes over the previous one's.
     */
    private final int notificationId = 1;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Created when the service object is built on the main thread, so runnables posted through it
     * run there.
     */
    private final Handler handler = new Handler();

    public DownloadIntentService() {
        super("DownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            // The extra named "url" holds the file name, not a URL; "download_url" may be null, in
            // which case the URL is built from the name and student id.
            final String fileName = intent.getStringExtra("url");
            final String studentId = intent.getStringExtra("Student_SchoolID");
            String downloadUrl = intent.getStringExtra("download_url");
            downloadFile(fileName, studentId, downloadUrl);
        }
    }

    private void downloadFile(String fileName, String studentId, String downloadUrl) {
        // The toast goes through the main-thread handler because onHandleIntent runs on a worker
        // thread; a failure showing it is printed and the download goes on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtils.showToast(
                            getApplicationContext(),
                            getApplicationContext().getString(R.string.msg_download_start));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText("Downloading " + fileName)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        OutputStream output = null;
        BufferedInputStream input = null;
        try {
            String fileUrl = downloadUrl;
            // With no full URL given, the address is the web app base from resources plus
            // attachments/studentId/fileName.
            if (downloadUrl == null) {
                fileUrl = getString(R.string.web_app_path) + "attachments/" + studentId + "/" + fileName;
            }

            // Only the last path segment is encoded, and URLEncoder turns spaces into +, so they
            // are swapped for %20: .../attachments/7/my file.pdf is requested as
            // .../attachments/7/my%20file.pdf.
            int lastIndex = fileUrl.lastIndexOf("/") + 1;
            String lastSegment = fileUrl.substring(lastIndex, fileUrl.length());
            String baseUrl = fileUrl.substring(0, lastIndex);

            URL fileURL = new URL(baseUrl + URLEncoder.encode(lastSegment, "utf-8").replace("+", "%20"));
            String outputFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/" + fileName;

            File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name));
            String downloadDirPath = downloadDir.getCanonicalPath() + File.separator;
            // Comparing canonical paths rejects any name that resolves outside the app's download
            // folder, such as one containing ../, before any network or file work starts.
            if (!new File(outputFile).getCanonicalPath().startsWith(downloadDirPath)) {
                throw new IOException("Invalid file name: " + fileName);
            }

            URLConnection connection = fileURL.openConnection();
            connection.connect();

            // This is -1 when the server sends no length; the percentage below allows for that.
            int fileLength = connection.getContentLength();

            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/");
            // mkdirs also creates missing parents; if the folder still cannot be made, opening the
            // output stream below throws and the error branch runs.
            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(outputFile);

            // For report.PDF the extension is pdf; for a name with no dot, lastIndexOf gives -1
            // and the whole lower-cased name is used.
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1,
                    fileName.length()).toLowerCase();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            intent.setDataAndType(Uri.fromFile(file), type);
            // The viewer intent is set on the notification before the download starts, so tapping
            // the finished notification opens the saved file.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder.setContentIntent(pIntent);
            updateProgress(0);

            // The URL is opened a second time for the bytes; the earlier connection only supplied
            // the length.
            input = new BufferedInputStream(fileURL.openStream());
            output = new FileOutputStream(outputFile);
            byte data[] = new byte[1024];

            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // This is a percentage of the length the server reported. For example, 512000 of
                // 1024000 bytes gives 50. With no length reported (-1 or 0) it stays at 0.
                int percent = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                updateProgress(percent);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

            // Progress 0, 0 removes the bar from the finished notification.
            notificationBuilder.setContentText("Location: " + outputFile)
                    .setContentTitle("Download Completed")
                    .setProgress(0, 0, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
            // This can throw ActivityNotFoundException when no app handles the type; the file is
            // already saved by then, and that catch only changes the notification text.
            getApplicationContext().startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            notificationBuilder.setContentText("No application found to view file")
                    .setProgress(0, 0, false);
            try {
                notificationBuilder.setContentIntent(null);
                notificationManager.notify(notificationId, notificationBuilder.build());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } catch (Exception e) {
            // Any other failure, including the path check, is logged to Crashlytics and shown as
            // an error notification with no tap action.
            e.printStackTrace();
            Crashlytics.log(e.getMessage());
            try {
                notificationBuilder.setContentText("Error in downloading file")
                        .setProgress(0, 0, false);
                notificationBuilder.setContentIntent(null);
                notificationManager.notify(notificationId, notificationBuilder.build());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            // Closes whatever an exception left open; errors from closing again are ignored.
            try {
                if (input != null)
                    input.close();
            } catch (Exception ignored) {
            }
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void updateProgress(int progress) {
        try {
            // Max 100 with a determinate bar makes progress a percentage; this runs for each chunk
            // of up to 1024 bytes.
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
