/*
 * Shows a list of gallery images in a swipeable pager with a page counter, like and comment
 * counts, and buttons to like, comment, share and move between images. onCreateView reads the
 * session ids and arguments, and onViewCreated wires every control and uses a stored menu status
 * to decide whether likes and comments are shown. onResume starts the fetch task, whose onResult
 * fills the shared galleryInfos list that the adapter and every handler read. A like tap checks
 * that the student is active and posts to the web service, then onResponse updates the local
 * database and counts before fetching again. Sharing first downloads the image on a background
 * thread into the public Downloads folder, then hands the file to a share chooser.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.GalleryDetailActivity;
import com.valtaren.model.wall.GalleryInfo;
import com.voicegateway.pozo.holycross.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.GalleryFetchTask;
import unnamed.GalleryPagerAdapter;
import unnamed.HorizontalProgressDialog;
import unnamed.ApiResponseListener;
import unnamed.AppUtils;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * Serves as the fetch task's ResultCallback (onResult) and as the web service's
 * ApiResponseListener (onResponse, onError).
 */
public class GallerySliderFragment extends BaseFragment implements ResultCallback, ApiResponseListener {
    private TextView imageCountView, likeCountView, commentCountView;
    private ImageView likeImageView, commentImageView;
    private ViewPager viewPager;
    /**
     * One list instance, handed to the adapter and read by all handlers; it is cleared and
     * refilled in place, and it stays empty until the first onResult.
     */
    private ArrayList<GalleryInfo> galleryInfos;
    private Button doneButton;
    private View buttonContainer;
    private View bottomContainer;
    private int studentId;
    private String databaseId;
    private String galleryInfosJson;
    private GalleryPagerAdapter adapter;
    /**
     * Index of the page on screen: it starts from the "position" argument, onPageSelected keeps it
     * in step, and onResult uses it to restore the page after each fetch.
     */
    private int currentPosition = 0;
    private boolean controlsHidden = false;

    private String studentFirstName, enrollmentNo;
    /**
     * Set while a like request is outstanding so that repeated taps don't post twice; onResponse,
     * onError or an inactive-student result clears it.
     */
    private boolean requestInFlight = false;
    /**
     * Both start false and are set only from the menu status row in onViewCreated; while one is
     * false its views are hidden.
     */
    boolean likeEnabled = false, commentEnabled = false;
    /**
     * Created by downloadImage, then updated and dismissed from the download thread through
     * runOnUiThread.
     */
    HorizontalProgressDialog progressDialog;

    /**
     * The JSON string goes unparsed to the fetch task, and position picks the page the pager opens
     * on.
     */
    public static GallerySliderFragment newInstance(String galleryInfosJson, int position) {
        GallerySliderFragment slider = new GallerySliderFragment();
        Bundle args = new Bundle();
        args.putString("galleryInfos", galleryInfosJson);
        args.putInt("position", position);
        slider.setArguments(args);
        return slider;
    }

    public GallerySliderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new empty list each time the view is created; the adapter built in onViewCreated is
        // given this instance.
        galleryInfos = new ArrayList<>();
        UserSession session = UserSession.getInstance(activity);
        studentId = session.getStudentId();
        databaseId = session.getDatabaseId();
        galleryInfosJson = getArguments().getString("galleryInfos");
        currentPosition = getArguments().getInt("position");

        return inflater.inflate(R.layout.fragment_image_slider, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        buttonContainer = view.findViewById(R.id.slider_button_container);
        bottomContainer = view.findViewById(R.id.slider_bottom_container);
        doneButton = view.findViewById(R.id.slider_done_button);
        viewPager = view.findViewById(R.id.dialog_view_pager);
        imageCountView = view.findViewById(R.id.slider_image_count_textview);
        likeCountView = view.findViewById(R.id.slider_like_count_textview);
        commentCountView = view.findViewById(R.id.slider_comment_count_textview);
        final TextView shareTextView = view.findViewById(R.id.slider_share_textview);
        final ImageView shareImageView = view.findViewById(R.id.slider_share_imageview);
        final ImageView nextImageView = view.findViewById(R.id.slider_next_imageview);
        final ImageView prevImageView = view.findViewById(R.id.slider_prev_imageview);
        likeImageView = view.findViewById(R.id.slider_like_imageview);
        commentImageView = view.findViewById(R.id.slider_comment_imageview);
        adapter = new GalleryPagerAdapter(getContext(), galleryInfos, this);
        viewPager.setAdapter(adapter);
        commentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When comments are off, this icon shows Share (set at the end of this method), so
                // the else branch downloads and shares the current image instead of opening
                // comments.
                if (commentEnabled) {
                    int p = viewPager.getCurrentItem();
                    // The list stays empty until onResult runs, so a tap before that does
                    // nothing.
                    if (p >= galleryInfos.size())
                        return;
                    GalleryInfo galleryInfo = galleryInfos.get(p);
                    Intent intent = new Intent(activity, GalleryDetailActivity.class);
                    intent.putExtra("OptionType", "LikeComment");
                    intent.putExtra("galleryID", galleryInfo.galleryId);
                    intent.putExtra("galleryDetailId", galleryInfo.gallaryDetailID);
                    // hasFocus is true here and false in the count-label handler below; that is
                    // the only difference between the two comment entry points.
                    intent.putExtra("isLike", false);
                    intent.putExtra("hasFocus", true);
                    activity.startActivity(intent);
                } else if (viewPager.getCurrentItem() < galleryInfos.size())
                    downloadImage(galleryInfos.get(viewPager.getCurrentItem()));
            }
        });
        likeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = viewPager.getCurrentItem();
                if (p >= galleryInfos.size())
                    return;
                GalleryInfo galleryInfo = galleryInfos.get(p);
                // A like goes through the student-active check rather than straight to the server,
                // and the tap is ignored while an earlier like request is pending.
                checkStudentActive(galleryInfo);
            }
        });
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentEnabled) {
                    int p = viewPager.getCurrentItem();
                    if (p >= galleryInfos.size())
                        return;
                    GalleryInfo galleryInfo = galleryInfos.get(p);
                    Intent intent = new Intent(activity, GalleryDetailActivity.class);
                    intent.putExtra("OptionType", "LikeComment");
                    intent.putExtra("galleryID", galleryInfo.galleryId);
                    intent.putExtra("galleryDetailId", galleryInfo.gallaryDetailID);
                    intent.putExtra("isLike", false);
                    intent.putExtra("hasFocus", false);
                    activity.startActivity(intent);
                } else if (viewPager.getCurrentItem() < galleryInfos.size())
                    downloadImage(galleryInfos.get(viewPager.getCurrentItem()));
            }
        });
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = viewPager.getCurrentItem();
                if (p >= galleryInfos.size())
                    return;
                GalleryInfo galleryInfo = galleryInfos.get(p);
                // Tapping the like count only opens the detail screen with isLike true; it posts
                // no like.
                Intent intent = new Intent(activity, GalleryDetailActivity.class);
                intent.putExtra("OptionType", "LikeComment");
                intent.putExtra("galleryID", galleryInfo.galleryId);
                intent.putExtra("galleryDetailId", galleryInfo.gallaryDetailID);
                intent.putExtra("isLike", true);
                intent.putExtra("hasFocus", false);
                activity.startActivity(intent);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done simply hands off to the host's back handling.
                activity.onBackPressed();
            }
        });
        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                // Stops at the last page: with 5 images, index 4 + 1 is not below 5, so nothing
                // happens.
                if (currentPosition + 1 < galleryInfos.size()) {
                    viewPager.setCurrentItem(currentPosition + 1);
                    imageCountView.setText((currentPosition + 1) + "/" + galleryInfos.size());
                    GalleryInfo galleryInfo = galleryInfos.get(currentPosition);
                    likeCountView.setText(galleryInfo.totalLike + " Likes");
                    int likeImage = R.drawable.ic_like_gray;
                    int commentImage = R.drawable.ic_comment_gray;
                    // Icon rule used in each refresh: the comment icon turns blue once
                    // commentGalleryDetailId is positive, and the like icon turns blue only if
                    // likeGalleryDetailId is positive and the like is not soft-deleted, so an id
                    // of 12 with isSoftDeleted true stays gray.
                    if (galleryInfo.commentGalleryDetailId > 0)
                        commentImage = R.drawable.ic_comment_blue;
                    if (galleryInfo.likeGalleryDetailId > 0 && !galleryInfo.isSoftDeleted)
                        likeImage = R.drawable.ic_like_blue;
                    likeImageView.setImageResource(likeImage);
                    if (commentEnabled) {
                        commentCountView.setText(galleryInfo.totalComment + " Comments");
                        commentImageView.setImageResource(commentImage);
                    }
                }
            }
        });
        prevImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                // Stops at the first page.
                if (currentPosition > 0) {
                    viewPager.setCurrentItem(currentPosition - 1);
                    imageCountView.setText((currentPosition + 1) + "/" + galleryInfos.size());
                }
            }
        });
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int currentPosition = viewPager.getCurrentItem();
                    // Sharing always goes through downloadImage, which skips the network when the
                    // file is already in the Downloads folder.
                    if (currentPosition < galleryInfos.size()) {
                        if (galleryInfos.size() > 0) {
                            downloadImage(galleryInfos.get(currentPosition));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is also read by onResult, onResponse and the next/prev
                // buttons.
                currentPosition = viewPager.getCurrentItem();
                // The counter is 1-based, so index 0 of 7 images shows "1/7".
                imageCountView.setText((currentPosition + 1) + "/" + galleryInfos.size());
                GalleryInfo galleryInfo = galleryInfos.get(currentPosition);
                likeCountView.setText(galleryInfo.totalLike + " Likes");
                int commentImage = R.drawable.ic_comment_gray;
                if (galleryInfo.commentGalleryDetailId > 0)
                    commentImage = R.drawable.ic_comment_blue;
                int likeImage = R.drawable.ic_like_gray;
                if (galleryInfo.likeGalleryDetailId > 0 && !galleryInfo.isSoftDeleted)
                    likeImage = R.drawable.ic_like_blue;
                likeImageView.setImageResource(likeImage);
                // When comments are off, the comment count and icon are left alone because that
                // slot may be showing the Share label.
                if (commentEnabled) {
                    commentCountView.setText(galleryInfo.totalComment + " Comments");
                    commentImageView.setImageResource(commentImage);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tapping the pager or the root view shows or hides the overlays.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles, so one tap toggles once; returning true consumes every
                // touch on the root view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                }
                return true;
            }
        });
        try {
            // The cast throws if the background is not a GradientDrawable, and the catch then
            // leaves the default border.
            GradientDrawable background = (GradientDrawable) shareImageView.getBackground();
            background.setStroke((int) AppUtils.dpToPx(1.0F, getContext().getResources()), getContext().getResources().getColor(R.color.card_bg_gallery));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The menu row gives one flag that turns likes and comments on together; with no cursor or
        // no row, both stay false and both controls are hidden.
        Cursor cursor = new DatabaseHelper(activity).getMenuStatus(studentId + "", "50");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                boolean menuActive = cursor.getInt(cursor.getColumnIndex("MenuIsActive")) == 1;
                likeEnabled = menuActive;
                commentEnabled = menuActive;
            }
            cursor.close();
        }
        // Comments are forced off when the app_request string equals this value, whatever the menu
        // row says.
        if (getString(R.string.app_request).equalsIgnoreCase("YS Group")) {
            commentEnabled = false;
        }
        if (!likeEnabled) {
            likeCountView.setVisibility(View.GONE);
            likeImageView.setVisibility(View.GONE);
        }
        if (!commentEnabled) {
            commentCountView.setVisibility(View.GONE);
            commentImageView.setVisibility(View.GONE);
        }
        // With likes but no comments, the comment slot becomes the share button.
        if (likeEnabled && !commentEnabled) {
            shareImageView.setVisibility(View.GONE);
            shareTextView.setVisibility(View.GONE);
            commentCountView.setText("Share");
            commentImageView.setImageResource(R.drawable.ic_share);
            commentCountView.setVisibility(View.VISIBLE);
            commentImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list is fetched again whenever the
        // user comes back to this screen, for instance from the detail screen.
        loadGalleryInfos();
    }

    @Override
    public <T> void onResult(T result) {
        try {
            galleryInfos.clear();
            // This unchecked cast needs the fetch task to deliver an ArrayList of GalleryInfo. The
            // list is refilled in place rather than reassigned, because the same instance was
            // given to the adapter and is read by every handler.
            galleryInfos.addAll((ArrayList<GalleryInfo>) result);
            // Notify comes before setCurrentItem below because the pager clamps the requested item
            // to the adapter's count; without the notify, restoring currentPosition would use the
            // old count, which is zero on the first load.
            adapter.notifyDataSetChanged();
            imageCountView.setText((currentPosition + 1) + "/" + galleryInfos.size());
            // If the result is empty or shorter than currentPosition, get throws and the catch
            // skips the rest, so only the counter text has been updated.
            GalleryInfo galleryInfo = galleryInfos.get(currentPosition);
            likeCountView.setText(galleryInfo.totalLike + " Likes");
            int commentImage = R.drawable.ic_comment_gray;
            if (galleryInfo.commentGalleryDetailId > 0)
                commentImage = R.drawable.ic_comment_blue;
            int likeImage = R.drawable.ic_like_gray;
            if (galleryInfo.likeGalleryDetailId > 0 && !galleryInfo.isSoftDeleted)
                likeImage = R.drawable.ic_like_blue;
            likeImageView.setImageResource(likeImage);
            viewPager.setCurrentItem(currentPosition);
            if (commentEnabled) {
                commentCountView.setText(galleryInfo.totalComment + " Comments");
                commentImageView.setImageResource(commentImage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final <T> void onProgress(T... progress) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public <T> void onResponse(T response, String apiType, Bundle args) {
        // Cleared first so that the next like tap can go through even if parsing below fails.
        requestInFlight = false;
        showProgress(false);
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // Status 1 means the server accepted the toggle; any other status shows the
                // server's Message as a toast.
                int status = jsonObject.getInt("Status");
                if (status == 1) {
                    GalleryInfo galleryInfo = galleryInfos.get(viewPager.getCurrentItem());
                    // Strips the array brackets from the result, so a Result of [42] becomes the
                    // id "42".
                    String id = jsonObject.get("Result").toString().replace("[", "").replace("]", "");
                    String currentDate = DateUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss");
                    // Save the student gallery detail like in database.
                    DatabaseHelper dbHelper = new DatabaseHelper(activity);
                    // The last argument is the same IsSoftDelete value that postLike sent, taken
                    // before the flag is flipped below.
                    dbHelper.saveLikeRecord(id, galleryInfo.gallaryDetailID, studentId, studentFirstName, enrollmentNo, databaseId, currentDate, !galleryInfo.isSoftDeleted);
                    int totalLike = galleryInfo.totalLike;
                    // Worked case: 5 likes with isSoftDeleted false means this request removed the
                    // like, so the count drops to 4 and isSoftDeleted becomes true; the reverse
                    // case adds one.
                    if (!galleryInfo.isSoftDeleted) {
                        totalLike--;
                    } else {
                        totalLike++;
                    }
                    galleryInfo.totalLike = totalLike;
                    galleryInfo.isSoftDeleted = !galleryInfo.isSoftDeleted;
                    // Writes back at currentPosition, which onPageSelected keeps equal to the
                    // pager item read above.
                    galleryInfos.set(currentPosition, galleryInfo);
                    dbHelper.updateLikeCount(galleryInfo.gallaryDetailID, totalLike, databaseId);
                    // The adapter refresh and the new fetch are posted to the UI thread; the fetch
                    // replaces the whole list through onResult.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            // Reload gallery infos.
                            loadGalleryInfos();
                        }
                    });
                } else {
                    String message = jsonObject.getString("Message");
                    AppUtils.showToast(activity, message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        try {
            // Every failure shows the same connection toast; errorMessage itself is not displayed.
            requestInFlight = false;
            showProgress(false);
            AppUtils.showToast(activity, getString(R.string.error_connection_failed));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadGalleryInfos() {
        // Sends the student id, the raw JSON argument and the database id to the task; the results
        // arrive in onResult.
        GalleryFetchTask asyncTask = new GalleryFetchTask(activity, this);
        TaskRunner.execute(asyncTask, String.valueOf(studentId), galleryInfosJson, databaseId);
    }

    private void checkStudentActive(GalleryInfo galleryInfo) {
        try {
            // Ignores the tap while a request is pending.
            if (!requestInFlight) {
                requestInFlight = true;
                DatabaseHelper dbHelper = new DatabaseHelper(activity);
                Cursor cursor = dbHelper.getStudent(studentId + "");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The name and enrollment number are kept in fields because postLike sends
                        // them and onResponse stores them.
                        studentFirstName = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
                        enrollmentNo = cursor.getString(cursor.getColumnIndex("StudentUID"));
                        boolean isActive = cursor.getInt(cursor.getColumnIndex("isActive")) == 1;
                        // Only an active student may like; otherwise a toast names the student and
                        // the guard is released.
                        if (isActive) {
                            postLike(galleryInfo);
                        } else {
                            requestInFlight = false;
                            AppUtils.showToast(activity, getString(R.string.child_deactive_msg, studentFirstName));
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void shareImage(GalleryInfo galleryInfo) {
        try {
            // Prefers the downloaded copy; a null or blank local path falls back to
            // gallaryImageCompress, and if that is also null nothing is shared.
            String galleryImageLocalPath = galleryInfo.gallaryImageCompressLocal;
            if (galleryImageLocalPath == null || galleryImageLocalPath.trim().length() < 1)
                galleryImageLocalPath = galleryInfo.gallaryImageCompress;
            if (galleryImageLocalPath == null) {
                return;
            }
            Uri bmpUri = Uri.fromFile(new File(galleryImageLocalPath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String shareBody = getString(R.string.app_name);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // Grants read access on the stream URI to the app chosen in the chooser.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
            activity.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void postLike(GalleryInfo galleryInfo) {
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // ID carries the existing like row's id and IsSoftDelete carries the opposite of the
            // current state, so a liked item is sent as a soft delete and an unliked one as a
            // like.
            jsonObject.put("ID", galleryInfo.likeGalleryDetailId);
            jsonObject.put("GalleryDetailID", galleryInfo.gallaryDetailID);
            jsonObject.put("StudentMasterID", studentId);
            jsonObject.put("StudentName", studentFirstName);
            jsonObject.put("DatabaseID", databaseId);
            jsonObject.put("EnrollmentNo", enrollmentNo);
            jsonObject.put("IsSoftDelete", !galleryInfo.isSoftDeleted);
            jsonObject.put("AppVersion", getString(R.string.appversion));
            WebServiceTask webServiceTask = new WebServiceTask();
            // The second argument is the apiType; the reply comes back to this fragment in
            // onResponse or onError.
            webServiceTask.execute(getString(R.string.web_service_new) + "/" + "PostGalleryDetailLike", "PostGalleryDetailLike", jsonObject.toString(), this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void toggleControls() {
        // INVISIBLE rather than GONE keeps the overlays' space, so the layout does not shift when
        // they reappear.
        if (!controlsHidden) {
            controlsHidden = true;
            buttonContainer.setVisibility(View.INVISIBLE);
            bottomContainer.setVisibility(View.INVISIBLE);
            doneButton.setVisibility(View.INVISIBLE);
        } else {
            controlsHidden = false;
            buttonContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    public void downloadImage(final GalleryInfo galleryInfo) {
        try {
            Log.e("downloadImage ", galleryInfo.gallaryImageCompress + "");
            // Images are saved under Downloads/<app_name>/ in shared storage.
            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getContext().getString(R.string.app_name) + "/";
            DatabaseHelper dbhelper = new DatabaseHelper(getContext());
            String fileUrl = galleryInfo.gallaryImageCompress;
            // Keeps only the last path segment and adds an ORG_ prefix, so .../photos/abc.jpg
            // becomes ORG_abc.jpg.
            int index = fileUrl.lastIndexOf("/");
            fileUrl = fileUrl.substring(index + 1, fileUrl.length());
            final String fileName = "ORG_" + fileUrl;

            final File myFileName = new File(directory + fileName);
            // An existing copy is shared at once. Otherwise the dialog opens, the download thread
            // starts, and the download row is written right away without waiting for the thread to
            // finish.
            if (!myFileName.exists()) {
                progressDialog = HorizontalProgressDialog.showDialog(activity);
                downloadFile(directory, galleryInfo.gallaryImageCompress, fileName, galleryInfo);
                dbhelper.saveDownload(directory + fileName, galleryInfo.galleryId + "", galleryInfo.gallaryDetailID + "", studentId + "");
            } else {
                galleryInfo.gallaryImageCompressLocal = myFileName.getAbsolutePath();
                shareImage(galleryInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFile(final String directory, final String url, final String fileName, final GalleryInfo galleryInfo) {
        // mkdirs on the Advertisement subfolder also creates the Downloads/<app_name>/ folder that
        // the image is written into.
        ensureAdvertisementDir();

        Thread thread = new Thread() {
            @Override
            public void run() {
                File file = new File(directory + fileName);
                Uri uri = Uri.fromFile(file);
                if (!file.exists()) {
                    try {
                        URL imageUrl = new URL(url);
                        // The multi-argument URI constructor percent-encodes characters that are
                        // not allowed in a URL, so a space in the path becomes %20.
                        URI encodedUri = new URI(imageUrl.getProtocol(), imageUrl.getUserInfo(), imageUrl.getHost(), imageUrl.getPort(), imageUrl.getPath(), imageUrl.getQuery(), imageUrl.getRef());
                        imageUrl = encodedUri.toURL();
                        URLConnection ucon = imageUrl.openConnection();

                        ucon.connect();
                        int fileLength = ucon.getContentLength();

                        // download the file
                        InputStream input = new BufferedInputStream(imageUrl.openStream());
                        OutputStream output = new FileOutputStream(directory + fileName);

                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                            total += count;
                            // Percent of the reported content length: 512 of 2048 bytes gives 25.
                            int progress = (int) (total * 100 / fileLength);
                            reportProgress(progress);
                        }

                        output.flush();
                        output.close();
                        input.close();

                        // Asks the media scanner to index the new file so that gallery apps can
                        // show it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        getContext().sendBroadcast(mediaScanIntent);
                    } catch (MalformedURLException | URISyntaxException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written file so that a later attempt does not mistake
                        // it for a finished download.
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        file.delete();
                    }
                }
                // This runs whether or not the download succeeded. A failed download left no file,
                // so sharing follows on the UI thread only when the file is there.
                galleryInfo.gallaryImageCompressLocal = file.getAbsolutePath();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The dismiss is wrapped so that a failure here does not stop the
                            // share check below.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (file.exists())
                            shareImage(galleryInfo);
                    }
                });
            }

            // Progress updates go through runOnUiThread because the dialog belongs to the UI
            // thread.
            public void reportProgress(final int progress) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.updateProgress(progress);
                    }
                });
            }
        };
        // Marked daemon so that it does not on its own hold up JVM exit.
        thread.setDaemon(true);
        thread.start();
    }

    private void ensureAdvertisementDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                + getContext().getString(R.string.app_name) + "/Advertisement/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
