/*
 * Shows one photo album as a header with title, poster, date and description above a three-column
 * image grid. onResume attaches the grid and runs GalleryFetchTask with the student id, message id
 * and database id, passing this fragment as the callback. onProgress fills the header and marks
 * the gallery read. onResult replaces the image list, sizes the grid height, marks the album
 * images read and starts a GalleryImageTask, which redraws the grid on each progress call. Only
 * one GalleryImageTask is kept: a new result or onDestroy cancels the running one.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.GalleryDetailActivity;
import com.valtaren.model.wall.GalleryInfo;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.GalleryAdapter;
import unnamed.GalleryFetchTask;
import unnamed.GalleryImageTask;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallActionListener;

/**
 * Shows one album. onProgress receives the album header fields as an indexed array, and onResult
 * receives the image list.
 */
public class GalleryDetailsFragment extends BaseFragment implements WallActionListener, ResultCallback {

    private ArrayList<GalleryInfo> galleryItems;
    private GalleryAdapter galleryAdapter;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * The running image task, if any, replaced on every fetch result.
     */
    private GalleryImageTask galleryTask;

    private View rootView;
    private String messageId;
    private int studentId;
    private String databaseId;

    public GalleryDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The message id travels in the arguments bundle and is read back in onCreateView.
     */
    public static GalleryDetailsFragment newInstance(String messageId) {
        Bundle args = new Bundle();
        args.putString("MessageId", messageId);
        GalleryDetailsFragment fragment = new GalleryDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            // The title is set only when the host layout has a detail_toolbar, and this assumes an
            // AppCompatActivity whose action bar is set.
            Toolbar toolbar = activity.findViewById(R.id.detail_toolbar);
            if (toolbar != null) {
                ((AppCompatActivity) activity).getSupportActionBar().setTitle("Album");
            }
        }
        // The list, session ids and adapter are rebuilt on each start, and onResume attaches them
        // afterwards. The adapter keeps this list object, so onResult changes it in place.
        galleryItems = new ArrayList<>();
        UserSession session = UserSession.getInstance(activity);
        studentId = session.getStudentId();
        databaseId = session.getDatabaseId();
        gridLayoutManager = new GridLayoutManager(activity, 3);
        galleryAdapter = new GalleryAdapter(activity, galleryItems, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // getArguments is null unless newInstance was used, and then this line throws.
        messageId = arguments.getString("MessageId");
        return inflater.inflate(R.layout.fragment_gallery_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        recyclerView = view.findViewById(R.id.galley_detail_recyclerview);
        View galleryInfoLayout = view.findViewById(R.id.gallery_detail_container);
        recyclerView.setHasFixedSize(true);
        try {
            // Draws a 1 dp border in the gallery colour on the header. This works only when the
            // background is a GradientDrawable; otherwise the failure is logged.
            int colorCode = getResources().getColor(R.color.card_bg_gallery);
            GradientDrawable gradientDrawable = (GradientDrawable) galleryInfoLayout.getBackground();
            gradientDrawable.setStroke((int) AppUtils.dpToPx(1.0F, activity.getResources()), colorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached here because onStart has just built new objects, and the album is fetched right
        // after.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(galleryAdapter);
        loadGalleryDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (galleryTask != null && !galleryTask.isCancelled()) {
            galleryTask.cancel(true);
        }
    }


    //region WallActionListener Methods

    @Override
    public void onPostUpdated(int position, WallPost wallPost) {

    }

    @Override
    public void refresh() {
        loadGalleryDetails();
    }

    @Override
    public void onActionClick(int position, View v) {
        Intent detailIntent = new Intent(activity, GalleryDetailActivity.class);
        // The image screen gets the album's message id and the tapped index, not the images
        // themselves.
        detailIntent.putExtra("OptionType", "GalleryImages");
        detailIntent.putExtra("galleryInfos", messageId);
        detailIntent.putExtra("position", position);
        activity.startActivity(detailIntent);
    }


    //endregion


    private void loadGalleryDetails() {
        TaskRunner.execute(new GalleryFetchTask(activity, this),
                new String[]{String.valueOf(studentId), String.valueOf(messageId), databaseId});
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> void onResult(T item) {
        if (activity != null && !activity.isFinishing() && isAdded()) {
            // Any image task from an earlier result is cancelled before the list it holds is
            // changed.
            if (galleryTask != null && !galleryTask.isCancelled()) {
                galleryTask.cancel(true);
            }
            galleryItems.clear();
            galleryItems.addAll(((ArrayList<GalleryInfo>) item));
            galleryAdapter.notifyDataSetChanged();
            // Three or fewer images keep the layout's own height.
            if (galleryItems != null && galleryItems.size() > 3) {
                // rows needed for a three-column grid
                int rows = (galleryItems.size() + 2) / 3;
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                int dimension = (int) getResources().getDimension(R.dimen.gallery_grid_item_height);
                // For example, 7 images give (7 + 2) / 3 = 3 rows, so the height becomes three
                // item heights.
                params.height = dimension * rows;
            }
            DatabaseHelper repository = new DatabaseHelper(activity);
            // Album images are marked read as soon as the list arrives.
            repository.markAlbumImagesRead(messageId+"",studentId+"");
            // The task gets the same galleryItems list, and each of its progress calls redraws the
            // whole grid.
            galleryTask = new GalleryImageTask(galleryItems, activity, studentId + "", new ResultCallback() {
                @Override
                @SafeVarargs
                public final <T> void onProgress(T... item) {
                    galleryAdapter.notifyDataSetChanged();
                }

                @Override
                public <T> void onResult(T item) {

                }
            });
            TaskRunner.execute(galleryTask);
        }
    }

    @Override
    @SafeVarargs
    public final <T> void onProgress(T... item) {
        if (rootView != null && isAdded()) {
            TextView galleryTitle = rootView.findViewById(R.id.gallery_title_textview);
            TextView galleryPostedBy = rootView.findViewById(R.id.gallery_posted_by_textView);
            TextView galleryDescription = rootView.findViewById(R.id.gallery_description_textview);

            TextView galleryUpdatedDate = rootView.findViewById(R.id.gallery_update_date_textView);
            galleryDescription.setTextIsSelectable(true);
            // item[4] and item[5] are joined with a space and passed to DateUtils.formatSmartDate
            // with the pattern ddMMyyyy h:mm a.
            String formattedUpdateDate = DateUtils.formatSmartDate("ddMMyyyy h:mm a", item[4] + " " + item[5]);

            // A null value or the text "null" leaves the poster empty.
            String postedBy = (item[1] == null || item[1].toString().equalsIgnoreCase("null")) ? "" : item[1].toString();
            // For example, item[0] "Trip" and item[8] "12" show as "Trip(12)".
            galleryTitle.setText(item[0] + "(" + item[8] + ")");
            galleryPostedBy.setText(postedBy);
            galleryUpdatedDate.setText(formattedUpdateDate);
            if (item[6] != null && !item[6].toString().equalsIgnoreCase("null")) {
                // Four written forms of the br tag become newlines; any other markup stays as
                // text.
                String description = ("" + item[6]).replaceAll("<br>", "\n").replaceAll("<br />", "\n").replaceAll("<br/ >", "\n").replaceAll("<br/>", "\n");
                galleryDescription.setText(description);
            } else {
                galleryDescription.setText("");
            }
            DatabaseHelper repository = new DatabaseHelper(activity);
            // The gallery is marked read each time the header is filled.
            repository.markGalleryRead(messageId+"", studentId+"");
        }
    }
}
