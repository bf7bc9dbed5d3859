/*
 * Shows the likes or the comments of a gallery album, or of one image in it, read from the local
 * database, and lets the user post a new comment. The arguments choose the mode: isLike picks
 * likes over comments, and a positive galleryDetailId picks the image queries over the album
 * queries. A send runs through three methods. fetchStudentInfo reads the student row and checks
 * that it is active, submitComment posts the comment as JSON through WebServiceTask, and
 * onResponse stores the returned comment locally, raises the stored count and reloads the list.
 * The isSending flag makes a tap or enter key do nothing until a reply or an error clears it.
 */
package com.valtaren.fragment;

import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valtaren.model.LikeComment;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponseListener;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.DialogCallback;
import unnamed.LikeCommentAdapter;
import unnamed.UserSession;
import unnamed.WebServiceTask;

public class LikeCommentListFragment extends BaseFragment implements ApiResponseListener {


    /**
     * galleryId identifies the album and galleryDetailId the image, where 0 means album mode.
     * commentCount is the row count from the last comment load and is the base for the stored
     * count after a successful post.
     */
    private int galleryId, galleryDetailId, commentCount;
    private int studentMasterId;
    /**
     * databaseId comes from the session. studentFirstName and enrollmentNo are filled by
     * fetchStudentInfo before each send, then reused both in the request and in the local row that
     * onResponse writes.
     */
    private String databaseId, studentFirstName, enrollmentNo;
    /**
     * isSending is set when a send starts and cleared by onResponse, onError, an inactive student
     * or an empty comment.
     */
    private boolean isLike, isSending = false, hasFocus;
    private ArrayList<LikeComment> commentList;
    private LikeCommentAdapter commentAdapter;
    private RecyclerView recyclerView;
    private View footerContainer;
    private EditText commentEditText;
    /**
     * Each key serves two roles: it is the web service method appended to the URL, and it is the
     * ApiName that onResponse matches to tell an album reply from an image reply.
     */
    private String masterCommentKey = "PostGalleryMasterComment";
    private String detailCommentKey = "PostGalleryDetailComment";

    /**
     * The values are stored as fragment arguments so they survive re-creation of the fragment.
     * onCreate reads galleryID, galleryDetailId, isLike and hasFocus back from them.
     */
    public static LikeCommentListFragment newInstance(int galleryId, int galleryDetailId, int totalLike, int totalComment, boolean isLike, boolean hasFocus) {
        LikeCommentListFragment fragment = new LikeCommentListFragment();
        Bundle args = new Bundle();
        args.putInt("galleryID", galleryId);
        args.putInt("galleryDetailId", galleryDetailId);
        args.putInt("totalLike", totalLike);
        args.putInt("totalComment", totalComment);
        args.putBoolean("isLike", isLike);
        args.putBoolean("hasFocus", hasFocus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing galleryDetailId defaults to 0, and refreshList treats that as album mode.
            galleryId = args.getInt("galleryID", 0);
            galleryDetailId = args.getInt("galleryDetailId", 0);
            isLike = args.getBoolean("isLike", false);
            hasFocus = args.getBoolean("hasFocus", false);
        }

        // This is needed before onOptionsItemSelected receives toolbar item presses.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The title is set only when the hosting activity's layout has detail_toolbar.
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.detail_toolbar);
            if (toolbar != null) {
                if (isLike)
                    ((AppCompatActivity) activity).getSupportActionBar().setTitle("Likes");
                else
                    ((AppCompatActivity) activity).getSupportActionBar().setTitle("Comments");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is created once here, and the load methods clear and refill this same instance,
        // so the adapter built in onViewCreated always sees the current rows.
        commentList = new ArrayList<>();
        databaseId = UserSession.getInstance(activity).getDatabaseId();
        studentMasterId = UserSession.getInstance(activity).getStudentId();
        return inflater.inflate(R.layout.fragment_like_comment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        commentEditText = view.findViewById(R.id.like_comment_edittext);
        recyclerView = view.findViewById(R.id.like_comment_recyclerview);
        footerContainer = view.findViewById(R.id.like_comment_footer_container);
        View sendButton = view.findViewById(R.id.like_comment_send_button);

        commentAdapter = new LikeCommentAdapter(activity, commentList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchStudentInfo();
            }
        });

        // This lets the keyboard submit the comment, sharing the same path as the send button.
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                // Send on the custom send action or the enter key
                if (actionId == R.id.comment_send || actionId == EditorInfo.IME_NULL) {
                    fetchStudentInfo();
                    handled = true;
                }

                return handled;
            }
        });

        // The first load runs only after the adapter is attached, so its notifyDataSetChanged
        // reaches a live RecyclerView.
        refreshList();

        // This expects the button background to be a GradientDrawable. Any other drawable throws
        // on the cast, the exception is caught, and the button keeps its unstyled background.
        try {
            GradientDrawable background = (GradientDrawable) sendButton.getBackground();
            // A 1 dp stroke is converted to pixels for the current screen density.
            int strokeWidth = (int) AppUtils.dpToPx(1.0F, getResources());
            int strokeColor = getResources().getColor(R.color.colorWhite);
            background.setStroke(strokeWidth, strokeColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every option item, including the home/up arrow, is treated as back.
        activity.onBackPressed();
        return true;
    }

    @Override
    public <T> void onResponse(T response, String ApiName, Bundle parameter) {
        // Both flags are reset before anything else, so even a null response re-enables sending
        // and hides the progress indicator.
        isSending = false;
        showProgress(false);

        if (response != null) {
            try {
                if (ApiName.equals(masterCommentKey)) {
                    JSONObject jObject = new JSONObject(response.toString());
                    int statusId = jObject.getInt("Status");
                    if (statusId == 1) {
                        // The server id is taken from Result with its brackets removed, so "[42]"
                        // becomes "42".
                        String serverId = jObject.get("Result").toString().replace("[", "").replace("]", "");
                        // The text is read from the field again. The field is cleared only after
                        // success, so on a failure the user keeps the text to retry.
                        String comment = commentEditText.getText().toString();
                        String currentDate = DateUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss");

                        DatabaseHelper db = new DatabaseHelper(activity);
                        db.insertMasterComment(serverId, galleryId, studentMasterId, studentFirstName, enrollmentNo,
                                databaseId, comment, currentDate);
                        // The stored total is the last loaded count plus one, so 5 loaded comments
                        // become 6.
                        db.updateMasterCommentCount(galleryId, commentCount + 1, databaseId);

                        // Clearing the field and reloading touch views, so they are posted to the
                        // main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentEditText.setText("");
                                refreshList();
                            }
                        });
                    } else {
                        // Any Status other than 1 shows the server's own Message, and nothing is
                        // stored.
                        String message = jObject.getString("Message");
                        AppUtils.showMessage(activity, message);
                    }

                } else if (ApiName.equals(detailCommentKey)) {
                    // This mirrors the album branch, using the image id and the detail tables.
                    JSONObject jObject = new JSONObject(response.toString());
                    int statusId = jObject.getInt("Status");
                    if (statusId == 1) {
                        String serverId = jObject.get("Result").toString().replace("[", "").replace("]", "");
                        String comment = commentEditText.getText().toString();
                        String currentDate = DateUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss");

                        DatabaseHelper db = new DatabaseHelper(activity);
                        db.insertDetailComment(serverId, galleryDetailId, studentMasterId, studentFirstName,
                                enrollmentNo, databaseId, comment, currentDate);
                        db.updateDetailCommentCount(galleryDetailId, commentCount + 1, databaseId);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentEditText.setText("");
                                refreshList();
                            }
                        });
                    } else {
                        String message = jObject.getString("Message");
                        AppUtils.showMessage(activity, message);
                    }
                }
            } catch (Exception e) {
                // Parse errors, such as a non-JSON body or a missing Status key, are only printed,
                // and the user sees nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String message) {
        isSending = false;
        showProgress(false);
        // A failed request shows a generic connection message instead of any server text.
        AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
    }

    @Override
    public void refresh() {

    }

    /**
     * This dispatches to one of four loaders by mode. Likes mode hides the footer so that no
     * comment input is shown.
     */
    private void refreshList() {
        if (isLike) {
            footerContainer.setVisibility(View.GONE);
            if (galleryDetailId > 0)
                loadImageLikesFromDb();
            else
                loadLikesFromDb();
        } else {
            if (galleryDetailId > 0)
                loadImageCommentsFromDb();
            else
                loadCommentsFromDb();
            if (hasFocus) {

            }
        }
    }

    /**
     * Album likes use UpdatedDate as the shown date. With no rows, a dialog explains this and
     * leaves the screen when confirmed.
     */
    private void loadLikesFromDb() {
        commentList.clear();
        DatabaseHelper db = new DatabaseHelper(activity);
        Cursor cursor = db.getMasterLikes(galleryId, databaseId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LikeComment comment = new LikeComment();
                    comment.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    comment.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
                    comment.setCreateDate(cursor.getString(cursor.getColumnIndex("UpdatedDate")));

                    commentList.add(comment);
                } while (cursor.moveToNext());
            } else {
                AppUtils.showAlertDialog(activity, "No likes found on this album", new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        activity.onBackPressed();
                    }
                });
            }
            cursor.close();
        }
        // The notify also runs when the cursor is null, so the cleared list is redrawn empty.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Album comments use CreatedDate and Comment.
     */
    private void loadCommentsFromDb() {
        commentList.clear();
        DatabaseHelper db = new DatabaseHelper(activity);
        Cursor cursor = db.getMasterComments(galleryId, databaseId);
        if (cursor != null) {
            // The count is taken from the cursor even when it is 0, so the first comment stores a
            // total of 1.
            commentCount = cursor.getCount();
            if (cursor.moveToFirst()) {
                do {
                    LikeComment comment = new LikeComment();
                    comment.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    comment.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
                    comment.setCreateDate(cursor.getString(cursor.getColumnIndex("CreatedDate")));
                    comment.setComment(cursor.getString(cursor.getColumnIndex("Comment")));

                    commentList.add(comment);
                } while (cursor.moveToNext());
            } else {
                // Unlike the likes case, an empty list only shows a message and stays open, so the
                // first comment can be posted.
                AppUtils.showMessage(activity, "No comment found on this album");
            }
            cursor.close();
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * This matches loadLikesFromDb but queries the likes of the single image.
     */
    private void loadImageLikesFromDb() {
        commentList.clear();
        DatabaseHelper db = new DatabaseHelper(activity);
        Cursor cursor = db.getDetailLikes(galleryDetailId, databaseId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LikeComment comment = new LikeComment();
                    comment.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    comment.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
                    comment.setCreateDate(cursor.getString(cursor.getColumnIndex("UpdatedDate")));

                    commentList.add(comment);
                } while (cursor.moveToNext());
            } else {
                AppUtils.showAlertDialog(activity, "No likes found on this image", new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        activity.onBackPressed();
                    }
                });
            }
            cursor.close();
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * This matches loadCommentsFromDb but queries the comments of the single image.
     */
    private void loadImageCommentsFromDb() {
        commentList.clear();
        DatabaseHelper db = new DatabaseHelper(activity);
        Cursor cursor = db.getDetailComments(galleryDetailId, databaseId);
        if (cursor != null) {
            commentCount = cursor.getCount();
            if (cursor.moveToFirst()) {
                do {
                    LikeComment comment = new LikeComment();
                    comment.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    comment.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
                    comment.setCreateDate(cursor.getString(cursor.getColumnIndex("CreatedDate")));
                    comment.setComment(cursor.getString(cursor.getColumnIndex("Comment")));

                    commentList.add(comment);
                } while (cursor.moveToNext());
            } else {
                AppUtils.showMessage(activity, "No comment found on this image");
            }
            cursor.close();
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * This runs on every send request and reloads the student's name and enrollment number from
     * the local row before posting.
     */
    private void fetchStudentInfo() {
        if (!isSending) {
            isSending = true;
            DatabaseHelper db = new DatabaseHelper(activity);
            // The student id is passed as a string.
            Cursor cursor = db.getStudent("" + studentMasterId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    studentFirstName = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
                    enrollmentNo = cursor.getString(cursor.getColumnIndex("StudentUID"));
                    // Only an isActive value of exactly 1 counts as active.
                    boolean isActive = cursor.getInt(cursor.getColumnIndex("isActive")) == 1;
                    if (isActive)
                        submitComment();
                    else {
                        // For an inactive student, the flag is cleared so that a later attempt is
                        // possible, and the student's name is shown in the message.
                        isSending = false;
                        AppUtils.showMessage(activity, getString(R.string.child_deactive_msg, studentFirstName));
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * This builds the request body and starts the web call. The reply arrives in onResponse or
     * onError.
     */
    private void submitComment() {
        String comment = commentEditText.getText().toString();
        // Blank or whitespace-only text such as "  " is rejected before any request.
        if (!(comment == null || comment.trim().length() < 1)) {
            showProgress(true);
            JSONObject jObject = new JSONObject();
            try {

                String methodName;
                // An ID of 0 marks the comment as new, and the server's reply supplies the real
                // id.
                jObject.put("ID", 0);
                jObject.put("StudentMasterID", studentMasterId);
                jObject.put("StudentName", studentFirstName);
                jObject.put("EnrollmentNo", enrollmentNo);
                jObject.put("DatabaseID", databaseId);
                jObject.put("Comment", comment);

                // The body carries either GalleryDetailID or GalleryMasterID, and the same test
                // chooses the method name.
                if (galleryDetailId > 0) {
                    methodName = detailCommentKey;
                    jObject.put("GalleryDetailID", galleryDetailId);
                } else {
                    methodName = masterCommentKey;
                    jObject.put("GalleryMasterID", galleryId);
                }
                jObject.put("AppVersion", getString(R.string.appversion));

                String url = getString(R.string.web_service_new);
                WebServiceTask task = new WebServiceTask();
                // The method name goes into the URL and is also passed on its own, and this
                // fragment is passed as the listener for the reply.
                task.execute(url + "/" + methodName, methodName, jObject.toString(), this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Clearing the flag lets the user correct the text and send again.
            isSending = false;
            commentEditText.setError(getString(R.string.error_invalid_comment));
        }
    }

}
