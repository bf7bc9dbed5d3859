package unnamed;

import android.view.View;

import com.valtaren.model.wall.WallPost;

/**
 * Receives what happens on a card list. WallAdapter and GalleryAdapter report taps on their
 * clickable views, and WallAdapter reports a post it changed while binding.
 */
public interface WallActionListener {

    /**
     * A registered view of the row at position was tapped. The view's id tells which part of the
     * card it was, for example R.id.wall_cardview or R.id.wall_bottom_icon_container2.
     */
    void onActionClick(int position, View view);

    /**
     * The adapter changed the post while binding it. Type 0 is the first display of an
     * advertisement, so the listener counts a view.
     */
    void onPostUpdated(int type, WallPost post);
}
