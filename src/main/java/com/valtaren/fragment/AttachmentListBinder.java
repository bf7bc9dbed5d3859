/*
 * Turns attachment rows of a database cursor into tappable views and opens their files. bind reads
 * each row into an Attachment, skips rows without a download URL, adds one row view per attachment
 * with an icon from iconFor, and stores the Attachment in the view's tag. A tap reads that tag and
 * hands it to open. open finds the local copy by the last segment of the URL, so the file name on
 * disk never depends on the display name.
 */
package com.valtaren.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.model.sync.Attachment;
import com.valtaren.service.DownloadIntentService;
import com.voicegateway.pozo.holycross.R;

import java.io.File;

import unnamed.AppUtils;

/**
 * Fills a container with one list_item_attachment row per attachment of a card, for the detail
 * screens of messages and exam results. A tap opens the file already downloaded to
 * Downloads/&lt;app_name&gt;, or starts DownloadIntentService for it.
 */
final class AttachmentListBinder {

    /**
     * Only static helpers; no instances.
     */
    private AttachmentListBinder() {
    }

    /**
     * Rows come from a cursor with the sync.Attachment columns AttachmentActualName,
     * SchoolAttachment_Name (download URL) and fileSize. The cursor is closed here. Returns the
     * number of rows added; the container is hidden when there are none.
     */
    static int bind(final Activity activity, LinearLayout container, Cursor cursor) {
        // Clearing first makes a second bind replace the rows instead of appending to them.
        container.removeAllViews();
        int count = 0;
        // A null cursor adds nothing, so the container ends up hidden and 0 is returned.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                do {
                    Attachment attachment = new Attachment();
                    attachment.AttachmentActualName = cursor.getString(cursor.getColumnIndex("AttachmentActualName"));
                    attachment.SchoolAttachment_Name = cursor.getString(cursor.getColumnIndex("SchoolAttachment_Name"));
                    attachment.fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
                    String url = attachment.getSchoolAttachment_Name();
                    if (url == null || url.trim().length() == 0) {
                        // In a do-while, continue still runs the moveToNext check, so the loop
                        // goes on to the next row; the skipped row is not counted.
                        continue;
                    }
                    String name = attachment.AttachmentActualName;
                    if (name == null || name.trim().length() == 0) {
                        name = url.substring(url.lastIndexOf("/") + 1);
                    }

                    View row = inflater.inflate(R.layout.list_item_attachment, container, false);
                    TextView titleTextView = row.findViewById(R.id.attachment_title_textview);
                    ImageView typeImageView = row.findViewById(R.id.attachment_type_imageview);
                    titleTextView.setText(name);
                    typeImageView.setVisibility(View.VISIBLE);
                    typeImageView.setImageResource(iconFor(url));
                    // The shared click handler gets the attachment from the tag. Every tagged
                    // attachment has a non-blank URL, which open depends on.
                    row.setTag(attachment);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            open(activity, (Attachment) v.getTag());
                        }
                    });
                    container.addView(row);
                    count++;
                } while (cursor.moveToNext());
            }
            // Closed whether or not it had rows.
            cursor.close();
        }
        // Also hidden when every row was skipped for a blank URL.
        container.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return count;
    }

    /**
     * The icon for the file type, by the extension after the last dot, ignoring case.
     */
    static int iconFor(String url) {
        // Takes the text after the last dot, so "Notes.PDF" gives "pdf" and "a.tar.gz" gives "gz",
        // which falls to the default icon; with no dot the whole string is compared.
        String extension = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
        switch (extension) {
            case "pdf":
                return R.drawable.ic_pdf;
            case "doc":
            case "docx":
                return R.drawable.ic_docx;
            case "xls":
            case "xlsx":
                return R.drawable.ic_xls;
            case "png":
                return R.drawable.ic_png;
            case "zip":
                return R.drawable.ic_zip;
            case "rar":
                return R.drawable.ic_rar;
            case "jpg":
            case "jpeg":
                return R.drawable.ic_jpeg;
            case "gif":
                return R.drawable.ic_gif;
            case "bmp":
                return R.drawable.ic_bmp;
            case "text":
            case "txt":
                return R.drawable.ic_text;
            case "mp3":
            case "m4a":
                return R.drawable.ic_audio;
            case "mp4":
            case "mov":
            case "flv":
            case "mkv":
            case "avi":
            case "wmv":
            case "amv":
            case "mpeg":
            case "3gp":
            case "video":
                return R.drawable.ic_video_black;
            default:
                return R.drawable.textview;
        }
    }

    /**
     * Opens the downloaded copy, looked up by its bare name where DownloadIntentService saves it,
     * or downloads it first.
     */
    static void open(Activity activity, Attachment attachment) {
        String fileName = attachment.getSchoolAttachment_Name();
        // The same bare name is passed to the download service below, so a finished download is
        // found here on the next tap.
        String name = fileName.substring(fileName.lastIndexOf("/") + 1);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/" + activity.getString(R.string.app_name) + "/" + name;
        File file = new File(path);
        if (file.exists()) {
            String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An extension MimeTypeMap does not know gives a null type.
            intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            try {
                // Throws when no installed app handles the intent; the catch turns that into a
                // toast instead of a crash.
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(activity, "No application found to view file");
            }
        } else {
            Intent downloadIntent = new Intent(activity, DownloadIntentService.class);
            // download_url carries the full URL and url the bare file name.
            downloadIntent.putExtra("download_url", fileName);
            downloadIntent.putExtra("url", name);
            // The service shows its own "download started" message.
            activity.startService(downloadIntent);
        }
    }
}
