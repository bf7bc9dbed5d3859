/*
 * Shows the signed-in student's profile and handles changing the profile picture. The student's
 * first name comes from the local database, and the header image comes from the stored server path
 * or a default drawable. A pager with swiping turned off is switched by two tab labels. Changing
 * the picture goes: edit icon, storage permission check, image chooser, confirmation dialog, then
 * handleImageResult. That method previews the image, checks its size, and then either copies it to
 * two S3 buckets and posts its new name, or base64-encodes it and posts the bytes. Which upload
 * runs depends on whether loadBucketInfo built transferUtility, and the server's reply returns
 * through onResponse, which records the new picture locally.
 */
package com.valtaren.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valtaren.view.VerticalScrollViewPager;
import com.voicegateway.pozo.holycross.R;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.ProfileTabAdapter;
import unnamed.DatabaseHelper;
import unnamed.PermissionDialog;
import unnamed.DialogCallback;
import unnamed.PermissionCallback;
import unnamed.UserSession;
import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.WebServiceTask;
import com.squareup.picasso.Picasso;
import unnamed.ResponseListener;

/***
 * Shows the student's profile and lets the user upload a new profile picture.
 */
public class ProfileFragment extends BaseFragment implements ResponseListener{

    /**
     * Request code for the image chooser; onActivityResult only acts on results carrying this
     * value.
     */
    private final int pickImageRequestCode = 1;
    private VerticalScrollViewPager viewPager;
    private ImageView profileImageView;
    private View institutionalInfoView, personalInfoView;
    private NestedScrollView scrollView;
    private int studentId;
    private String databaseId;
    private boolean isImageExist;
    private TransferUtility transferUtility;
    /**
     * uploadTag is both the tag passed to WebServiceTask and the tag onResponse matches before
     * parsing. fileName is rebuilt by each uploadImage call and read again by its transfer
     * listener.
     */
    private String bucket, bucketCompress,fileName,uploadTag = "PostStudentProfileImageUpload";
    private DatabaseHelper dbHelper;
    /**
     * Filled in onViewCreated only when isImageExist is true; onResponse uses it to drop Picasso's
     * cached copy of the old picture.
     */
    private String serverImagePath = null;
    /**
     * Set through setFromDraft; decides whether handleBackPress asks for confirmation before
     * closing.
     */
    private boolean fromDraft = false;

    /**
     * The flag is stored in the arguments and read back in onCreateView; true makes onViewCreated
     * try the stored server image path instead of the default icon.
     */
    public static ProfileFragment newInstance(boolean isImageExist){
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean("isImageExist", isImageExist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.profile);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser returns a result code other than RESULT_OK and is dropped, as is a
        // result without a content Uri; only a real pick reaches the confirmation dialog.
        if(requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK)
            if(data != null && data.getData() != null){
                confirmUpload(data.getData());
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, matching the single storage permission requested
        // in checkStoragePermission; the request code is not compared.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openImagePicker();
        else
            AppUtils.showToast(activity, "Permission Denial");
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){

        // Session ids and dbHelper are set here, before the view exists, because onViewCreated and
        // loadBucketInfo read them. getArguments() relies on the bundle written by newInstance,
        // and a missing key yields false.
        UserSession userSession = UserSession.getInstance(activity);
        dbHelper = new DatabaseHelper(activity);
        studentId = userSession.getStudentId();
        databaseId = userSession.getDatabaseId();
        isImageExist = getArguments().getBoolean("isImageExist", false);

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance){

        // One dp converted to pixels; the server image is resized to 600 by 200 times this value
        // before centre-cropping.
        int oneDp = (int)AppUtils.dpToPx(1f, activity.getResources());

        scrollView = view.findViewById(R.id.profile_scrollview);
        ProfileTabAdapter adapter = new ProfileTabAdapter(getChildFragmentManager(), this);
        viewPager = view.findViewById(R.id.profile_view_pager);
        profileImageView = view.findViewById(R.id.profile_pic_imageview);
        ImageView editImageView = view.findViewById(R.id.profile_pic_edit_imageview);
        TextView nameTextView = view.findViewById(R.id.profile_student_name_textview);
        TextView personalInfoTextView = view.findViewById(R.id.profile_personal_info_textview);
        TextView institutionInfoTextView = view.findViewById(R.id.profile_institutional_info_textview);
        institutionalInfoView = view.findViewById(R.id.profile_institutional_info);
        personalInfoView = view.findViewById(R.id.profile_personal_info);

        // The personal label starts highlighted; the two label click handlers below swap these two
        // colours whenever the page changes.
        personalInfoView.setBackgroundColor(getResources().getColor(R.color.colorBlueButton));
        institutionalInfoView.setBackgroundColor(getResources().getColor(R.color.colorBackround));

        viewPager.setAdapter(adapter);

        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });

        // The server path is read from the first student row; with no row or a null column it
        // stays null and no image is loaded.
        if(isImageExist){
            Cursor studentCursor = new DatabaseHelper(activity).getStudent(""+studentId);

            if(studentCursor != null){
                if(studentCursor.moveToFirst()){
                    serverImagePath = studentCursor.getString(studentCursor.getColumnIndex("serverImagePath"));
                }
                studentCursor.close();
            }

            if(serverImagePath != null)
                ImageLoader.with(activity).load(serverImagePath).resize(600 * oneDp, 200 * oneDp).centerCrop().into(profileImageView);
        } else {
            // The getDrawable overload that takes a theme exists only from Lollipop, so older API
            // levels use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_student_icon, activity.getTheme()));
            } else
                profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_student_icon));
        }

        personalInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(ProfileInfoFragment.PAGE_PERSONAL);
                personalInfoView.setBackgroundColor(getResources().getColor(R.color.colorBlueButton));
                institutionalInfoView.setBackgroundColor(getResources().getColor(R.color.colorBackround));
                // One second after the page switch, layout and redraw are requested again on both
                // the pager and the enclosing scroll view, so both are measured once more after
                // the newly shown page has settled.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.requestLayout();
                        scrollView.requestLayout();
                        viewPager.invalidate();
                        scrollView.invalidate();
                    }
                }, 1000L);
            }
        });

        institutionInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the personal handler with the colours swapped, plus an immediate
                // invalidate before the delayed relayout.
                viewPager.setCurrentItem(ProfileInfoFragment.PAGE_INSTITUTIONAL);
                viewPager.invalidate();
                scrollView.invalidate();
                personalInfoView.setBackgroundColor(getResources().getColor(R.color.colorBackround));
                institutionalInfoView.setBackgroundColor(getResources().getColor(R.color.colorBlueButton));
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.requestLayout();
                        scrollView.requestLayout();
                        viewPager.invalidate();
                        scrollView.invalidate();
                    }
                }, 1000L);
            }
        });

        // A second lookup of the same student row, used here only for the first name shown under
        // the picture.
        Cursor cursor = new DatabaseHelper(activity).getStudent(""+studentId);

        if(cursor != null) {
            if (cursor.moveToFirst())
                nameTextView.setText(cursor.getString(cursor.getColumnIndex("Student_FirstName")));
            cursor.close();
        }

        // With swiping off, only the two labels change pages. The touch listener stops the parent
        // from intercepting the pager's touches, and returning false leaves the event to the
        // pager's own handling.
        viewPager.setPagingEnabled(false);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Must run after onCreateView has set dbHelper, studentId and databaseId, since the bucket
        // query uses all three.
        loadBucketInfo();
    }

    /**
     * Reads the pool, region and bucket names for this student and database. transferUtility is
     * built only when the main bucket name is non-blank; otherwise it stays null and
     * handleImageResult falls back to the base64 upload. bucketCompress is taken as stored,
     * without a check.
     */
    private void loadBucketInfo(){
        Cursor bucketCursor = dbHelper.getStudentBucket("StudentBucket", "StudentBucketCompress", ""+studentId,databaseId);

        if(bucketCursor != null){
            if(bucketCursor.moveToFirst()){
                String poolId = bucketCursor.getString(bucketCursor.getColumnIndex("PoolID"));
                String poolRegion = bucketCursor.getString(bucketCursor.getColumnIndex("PoolRegion"));
                String bucketRegion = bucketCursor.getString(bucketCursor.getColumnIndex("BucketRegion"));
                bucket = bucketCursor.getString(bucketCursor.getColumnIndex("StudentBucket"));
                bucketCompress = bucketCursor.getString(bucketCursor.getColumnIndex("StudentBucketCompress"));
                if(bucket != null && bucket.trim().length() > 0){
                    // build transfer utility object using poolID and pool region
                    transferUtility = FileUtils.getTransferUtility(activity,poolId,poolRegion,bucketRegion);
                }
            }
            bucketCursor.close();
        }
    }

    /**
     * Replies arriving after the fragment is detached are ignored. The old picture's Picasso cache
     * entry is invalidated so a later load fetches the new image. For this upload tag, a
     * ResponseCode of 1 stores the returned ProfilePicture through updateProfilePicture; any other
     * code shows the server's Events text, and parse failures are only printed.
     */
    @Override
    public <T> void onResponse(T response, String tag, Bundle b) {
        if(isAdded()) {
            if (serverImagePath != null && serverImagePath.trim().length() > 0)
                Picasso.with(activity).invalidate(serverImagePath);

            showProgress(false);

            if (tag.equals(uploadTag)) {
                if (response == null || response.toString().trim().length() <= 0) {
                    AppUtils.showMessage(activity, "Error in uploading image, please try again");
                } else {
                    try {
                        JSONObject jobj = new JSONObject(response.toString());
                        if (jobj.getInt("ResponseCode") == 1) {
                            String profilePicture = jobj.getString("ProfilePicture");
                            AppUtils.showToast(activity, getString(R.string.image_upload_success));
                            new DatabaseHelper(activity).updateProfilePicture(""+studentId, profilePicture ,true);
                        } else {
                            String errMsg = jobj.getString("Events");
                            AppUtils.showMessage(activity, errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        // Hides the progress indicator only; no message reaches the user, and any exception from
        // hiding it is printed and swallowed.
        try{
            showProgress(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * With fromDraft set, the draft confirmation dialog decides; otherwise the host activity is
     * finished at once.
     */
    public void handleBackPress(){
        if(fromDraft)
            showDraftDialog();
        else
            activity.finish();
    }

    /**
     * The picker opens only when the student row exists and isActive is 1; an inactive student
     * gets a message naming them, and a missing row does nothing. The intent begins as
     * ACTION_PICK, but setAction replaces it with ACTION_GET_CONTENT, so the chooser lists any
     * openable source of image types. A failure to launch is only printed.
     */
    public void openImagePicker() {
        Cursor student = new DatabaseHelper(activity).getStudent(""+studentId);
        if(student != null){
            if(student.moveToFirst()){
                String studentFirstName = student.getString(student.getColumnIndex("Student_FirstName"));
                boolean isActive = student.getInt(student.getColumnIndex("isActive"))==1;
                if(isActive) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.putExtra("return-data", true);
                    try {
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else{
                    AppUtils.showMessage(activity,getString(R.string.child_deactive_msg,studentFirstName));
                }
            }
            student.close();
        }

    }

    private void checkStoragePermission(){
        // When the permission is missing, an explanatory dialog comes first. Allow triggers the
        // system request, whose answer arrives in onRequestPermissionsResult and opens the picker
        // if granted, and Deny does nothing. An already granted permission goes straight to the
        // picker.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            PermissionDialog.showPermissionDialog(activity, true, false, new PermissionCallback() {
                @Override
                public void onAllow() {
                    requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                }

                @Override
                public void onDeny() {

                }
            });
        else
            openImagePicker();
    }

    public void setFromDraft(boolean fromDraft){
        this.fromDraft = fromDraft;
    }

    /**
     * Shows progress and previews the chosen Uri before any checks, so the preview appears even if
     * the upload is later rejected.
     */
    private void handleImageResult(Uri imageUri) {

        showProgress(true);
        String filePath = getImagePath(imageUri);

        try {

            ImageLoader.with(activity).load(imageUri)
                    .asBitmap()
                    .dontAnimate()
                    .centerCrop()
                    .into(profileImageView);
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (filePath == null) {
                showProgress(false);
                AppUtils.showToast(activity, "Could not find the file path of the selected file.");
                return;
            }
            File file = new File(filePath);
            long fileSize = file.length();
            // Integer division truncates to whole megabytes. A 10.9 MB file gives 10 and passes,
            // while 11,534,336 bytes gives 11264 KB, then 11 MB, and is rejected.
            long fileSizeMB = (fileSize / 1024) / 1024;

            if (fileSizeMB > 10l) {
                showProgress(false);
                AppUtils.showToast(activity, "You can't upload file of size more than 10 MB.");
            } else {
                // Without S3 configuration the file is sent inline as base64; otherwise it goes
                // through the bucket upload.
                if(transferUtility == null)
                    validateAndUpload(filePath);
                else
                    uploadImage(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a unique name from the file's base name: punctuation is removed, then spaces, then
     * databaseId and the current millisecond time are appended and the original extension kept.
     * For example, "My Photo (1).jpg" becomes "MyPhoto1" followed by databaseId and the time, then
     * ".jpg". The copy is written under the public Downloads directory in a folder named after the
     * app.
     */
    private void uploadImage(final String filePath) {
        if (null == filePath) {
            AppUtils.showToast(activity, "Could not find the file path of the selected file.");
            return;
        }

        File pickedFile = new File(filePath);
        fileName = pickedFile.getName();
        String fileExtention = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        fileName = fileName.replaceAll("[^\\w\\s]", "");
        fileName = fileName.replaceAll(" ", "");
        fileName = fileName + databaseId + Calendar.getInstance().getTimeInMillis();
        String downloadedDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name);
        File file = new File(downloadedDirPath, fileName + fileExtention);

        try {
            FileUtils.copyFile(pickedFile, file);

            // The same copy is uploaded to both buckets under the same key, but only the first
            // transfer is observed. Its completion alone triggers postProfileImage with an empty
            // base64 string, so the server receives only the name. Its failure retries through
            // validateAndUpload with the original path.
            TransferObserver observer = transferUtility.upload(bucket, file.getName(), file);
            transferUtility.upload(bucketCompress, file.getName(), file);

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.e("Profile TransferState :",state.toString());
                    if (TransferState.COMPLETED.equals(state)) {
                        postProfileImage(fileName + fileExtention,"");
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    validateAndUpload(filePath);
                }
            });
            // Resumes the observed transfer by its id.
            transferUtility.resume(observer.getId());

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the name after the last slash and the extension from its last dot, compared
     * case-insensitively with five image types. For example, "/x/IMG_1.PNG" gives ".PNG" and is
     * accepted. An accepted file is encoded whole and posted under its original name; any other
     * extension ends progress with a toast.
     */
    private void validateAndUpload(String filePath){
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

        CharSequence fileExtention = fileName.subSequence(fileName.lastIndexOf("."), fileName.length());
        if (fileExtention.toString().equalsIgnoreCase(".jpg") ||
                fileExtention.toString().equalsIgnoreCase(".jpeg") ||
                fileExtention.toString().equalsIgnoreCase(".gif") ||
                fileExtention.toString().equalsIgnoreCase(".png") ||
                fileExtention.toString().equalsIgnoreCase(".bmp")) {

            String base64String = AppUtils.encodeFileToBase64(filePath);
            postProfileImage(fileName,base64String);
        } else {
            showProgress(false);
            Toast.makeText(activity, "Invalid file extention.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both File_Name and File_ActualName carry the same value, and File_Base64String is empty on
     * the S3 route. WebServiceTask receives this fragment as its listener, so the result returns
     * through onResponse with uploadTag, or through onError. A JSON build failure is only printed.
     */
    private void postProfileImage(String fileName,String base64String ){
        try {
            JSONObject json = new JSONObject();
            json.put("StudentID", studentId);
            json.put("DatabaseID", databaseId);
            json.put("File_Base64String", base64String);
            json.put("File_Name", fileName);
            json.put("File_ActualName", fileName);
            json.put("AppVersion",getString(R.string.appversion));

            new WebServiceTask(getContext(), getString(R.string.web_service_new)+"PostStudentProfileImageUpload", Request.Method.POST, uploadTag, json.toString(), ProfileFragment.this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the path helper by API level. The result can be null, which handleImageResult reports
     * to the user.
     */
    private String getImagePath(Uri imageUri) {

        String realPath;
        if (Build.VERSION.SDK_INT < 11)
            realPath = AppUtils.getRealPathFromUriBelowApi11(activity, imageUri);

            // SDK 11 to 18
        else if (Build.VERSION.SDK_INT < 19)
            realPath = AppUtils.getRealPathFromUriApi11To18(activity, imageUri);
            // SDK 19 (Android 4.4) and up
        else
            realPath = AppUtils.getRealPathFromUriApi19(activity, imageUri);

        return realPath;
    }

    /**
     * Yes starts handleImageResult with the picked Uri; Cancel dismisses the dialog and leaves the
     * current picture in place.
     */
    private void confirmUpload(final Uri imageUri) {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.app_name);
        alert.setMessage(R.string.msg_image_upload_confirm);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                handleImageResult(imageUri);
            }
        });

        alert.setNegativeButton("Cancel", null);
        alert.show();
    }

    /**
     * Only confirming finishes the host activity; declining leaves the profile open.
     */
    private void showDraftDialog(){
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onConfirm() {
                activity.finish();
            }
        };
        AppUtils.showConfirmDialog(activity, "Yes", "No",getString(R.string.msg_draft), callback);
    }
}
