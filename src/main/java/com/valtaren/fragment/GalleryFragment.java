/*
 * Each resume or refresh runs loadAlbums, which first reads the likes-and-comments flag from the
 * database and then starts WallFetchTask. The task's result comes back through albumCallback,
 * which refills the shared albums list with the Gallery posts and redraws the grid. AlbumAdapter
 * reads that list and the flag only when it binds a cell. So a flag change appears on the next
 * redraw. The callback skips its work until onViewCreated has built the adapter and while no view
 * exists.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallFetchTask;

/**
 * The gallery tab of MainActivity: the student's albums as a two-column grid of covers, newest
 * first. The albums are the wall's Gallery cards. A tap opens the album (WallDetailsActivity,
 * CardType "Gallery"), where its images can be viewed, liked and commented on.
 */
public class GalleryFragment extends BaseFragment {

    /**
     * The callback clears and refills this one final list in place, and the adapter indexes into
     * it by position, so the two always see the same contents.
     */
    private final ArrayList<WallPost> albums = new ArrayList<>();
    private AlbumAdapter adapter;
    private TextView emptyView;
    /**
     * Stays at its previous value when the menu cursor is null or has no row; false before the
     * first load.
     */
    private boolean showLikesAndComments;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.gallery_album_recyclerview);
        emptyView = view.findViewById(R.id.gallery_empty_view);

        adapter = new AlbumAdapter();
        recyclerView.setHasFixedSize(false);
        // Two columns, which is why onBindViewHolder sizes each cover to half the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, including the return from an opened album, so counts and
        // read dots are rebuilt from the fetched posts.
        loadAlbums();
    }

    @Override
    public void refresh() {
        loadAlbums();
    }

    private void loadAlbums() {
        UserSession session = UserSession.getInstance(activity);

        // Likes and comments are counted on the covers only where the wall shows them (menu 50).
        Cursor cursor = new DatabaseHelper(activity).getMenuStatus("" + session.getStudentId(), "50");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                showLikesAndComments = cursor.getInt(cursor.getColumnIndex("MenuIsActive")) == 1;
            }
            cursor.close();
        }

        // The task gets the student id and the database id as strings, in that order; its result
        // arrives in albumCallback.onResult.
        TaskRunner.execute(new WallFetchTask(activity, albumCallback),
                new String[]{String.valueOf(session.getStudentId()), session.getDatabaseId()});
    }

    private final ResultCallback albumCallback = new ResultCallback() {

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onResult(T result) {
            // A result arriving after the view is gone is dropped.
            if (adapter == null || getView() == null) {
                return;
            }
            // Clearing first makes a second load replace the list rather than append to it; if no
            // post is a Gallery card, the list stays empty and the empty view shows.
            albums.clear();
            for (WallPost post : (ArrayList<WallPost>) result) {
                if (post.CardType.equalsIgnoreCase("Gallery")) {
                    albums.add(post);
                }
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        @SafeVarargs
        public final <T> void onProgress(T... progress) {
            // The unread count covers every wall card; this tab does not show it.
        }
    };

    private void openAlbum(WallPost album) {
        // The read flag is set only on this in-memory post, so the dot hides at once; the full
        // redraw is needed because the adapter does not track positions.
        album.Message_IsRead = true;
        adapter.notifyDataSetChanged();

        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", "" + album.MessageServerID);
        intent.putExtra("CardType", "Gallery");
        startActivity(intent);
    }

    /**
     * On a Gallery card the image count is in MessageCreatedOn, the like count in messageCount and
     * the comment count in isDeletedEvent. The cover is SchoolLogo, else SchoolOldlogo.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_album, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position) {
            final WallPost album = albums.get(position);

            holder.titleText.setText(album.Message_Title);

            // For example, MessageCreatedOn "12", messageCount "3" and isDeletedEvent "1" give "12
            // Images, 3 Likes, 1 Comments" when the flag is on, else "12 Images".
            String counts = album.MessageCreatedOn + " Images";
            if (showLikesAndComments) {
                counts = counts + ", " + album.messageCount + " Likes, " + album.isDeletedEvent + " Comments";
            }
            holder.countText.setText(counts);

            holder.readDotImage.setVisibility(album.Message_IsRead ? View.GONE : View.VISIBLE);

            String cover = album.SchoolLogo;
            if (cover == null || cover.trim().length() == 0) {
                cover = album.SchoolOldlogo;
            }
            // Holders are recycled, so the old cover is cleared first; an album with neither logo
            // would otherwise keep another album's image.
            holder.coverImage.setImageResource(0);
            if (cover != null && cover.trim().length() > 0) {
                int height = (int) getResources().getDimension(R.dimen.gallery_grid_item_height);
                // On a 1080-pixel-wide screen this is 540; centerCrop then fills the cell at the
                // fixed height without stretching.
                int width = getResources().getDisplayMetrics().widthPixels / 2;
                // Spaces in the cover path are encoded as %20 before Picasso loads it.
                Picasso.with(activity)
                        .load(cover.replace(" ", "%20"))
                        .resize(width, height)
                        .centerCrop()
                        .into(holder.coverImage);
            }

            // The listener is set again on each bind because the holder may now show a different
            // album; it captures the album for this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbum(album);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {

        final ImageView coverImage, readDotImage;
        final TextView titleText, countText;

        AlbumViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.album_cover_imageview);
            readDotImage = itemView.findViewById(R.id.album_read_dot_imageview);
            titleText = itemView.findViewById(R.id.album_title_textview);
            countText = itemView.findViewById(R.id.album_count_textview);
        }
    }
}
