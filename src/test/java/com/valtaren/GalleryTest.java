/*
 * Robolectric tests follow a student's path through the gallery: the wall card and gallery tab in
 * MainActivity, the album grid in WallDetailsActivity, and the slider and like or comment lists in
 * GalleryDetailActivity, all for student 1001 after SyncedApp.loginAndSync. Each next screen is
 * built from the intent the previous one started, taken with started(), and asynchronous work is
 * awaited with SchoolServerRule.idleUntil polls instead of fixed waits. RecyclerViews are measured
 * and laid out at 480 by 1600 pixels so their rows exist for clicks and reads. Outcomes are
 * checked on the views, in the server's records through SchoolData, and in local tables through
 * SyncedApp.count. Tests that change server data while the app can reach it hold the SchoolData
 * object's lock.
 */
package com.valtaren;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;
import unnamed.WallAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valtaren.SyncedApp.count;

/**
 * Issue 8: the gallery tab and album, the full-screen slider, likes and comments of albums and
 * images against the stand-in server (album 401 of student 1001: image 4011 liked by the student,
 * image 4012 with one comment by Maya; the album liked by Maya and Arjun, commented by Arjun).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * JUnit applies this rule around each test; helpers reach the server's records and call log
     * through server.server().
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    /**
     * The one application used to build intents and send broadcasts in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ------------------------------------------------------------------ the jobs

    /** Job 1: the wall card and the gallery tab's cover (with its counts) open the album: header and image grid. */
    @Test
    public void galleryTabAndWallCardOpenTheAlbumGrid() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The gallery part of the album's wall card opens the album by its MessageId.
        wallCard(main, 401).findViewById(R.id.wall_gallery_container1).performClick();
        assertEquals("401", started(main).getStringExtra("MessageId"));

        main.findViewById(R.id.ic_gallery_imageview).performClick();
        // The album list must hold two covers before the first one is read.
        View cover = child((RecyclerView) main.findViewById(R.id.gallery_album_recyclerview), 0, 2);
        assertEquals("Annual Sports Day 2024", text(cover, R.id.album_title_textview));
        // The counts come from the album's synced data: two images, two likes and one comment.
        assertEquals("2 Images, 2 Likes, 1 Comments", text(cover, R.id.album_count_textview));
        cover.performClick();
        // The album screen is built from the intent the cover tap started.
        WallDetailsActivity album = Robolectric.buildActivity(WallDetailsActivity.class, started(main)).setup().get();
        // Waits until the grid holds both images.
        child((RecyclerView) album.findViewById(R.id.galley_detail_recyclerview), 0, 2);
        // The title ends with the image count in parentheses.
        assertEquals("Annual Sports Day 2024(2)", text(album.getWindow().getDecorView(), R.id.gallery_title_textview));
        assertEquals("Fr. Thomas Mathew", text(album.getWindow().getDecorView(), R.id.gallery_posted_by_textView));
        assertEquals("Album", album.getSupportActionBar().getTitle());
        // The grid keeps a local copy of each image.
        SchoolServerRule.idleUntil(() -> count("SELECT COUNT(*) FROM tbl_GallaryImages WHERE GallaryID = 401 AND StudentID = '1001'"
                + " AND GallaryImageCompressLocal LIKE '%gallery-sports-%'") == 2);
    }

    /** Job 2: a tapped image opens the slider at that image; swiping and next move through the album. */
    @Test
    public void imageTapOpensTheSliderAtThatImageAndSwipes() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // Opens the second image (index 1) of album 401.
        GalleryDetailActivity slider = openSlider(1).get();
        ViewPager pager = slider.findViewById(R.id.dialog_view_pager);
        assertEquals(1, pager.getCurrentItem());
        // The second image has no like from the student and one comment, so its icon is gray.
        assertSlider(slider, "2/2", "0 Likes", "1 Comments", R.drawable.ic_like_gray);
        // Moving to the first image, which the student liked, shows one like and the blue icon.
        pager.setCurrentItem(0);
        assertSlider(slider, "1/2", "1 Likes", "0 Comments", R.drawable.ic_like_blue);
        // Next moves forward one image and refreshes the counter, counts and icon.
        slider.findViewById(R.id.slider_next_imageview).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertSlider(slider, "2/2", "0 Likes", "1 Comments", R.drawable.ic_like_gray);
    }

    /** Job 3: an image like (slider) and an album like (wall card) change the count, the server's records and, with others' likes, the next sync. */
    @Test
    public void likesOfImageAndAlbumReachTheServerAndComeBackInTheNextSync() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        GalleryDetailActivity slider = openSlider(1).get();
        // Tapping like on the second image raises its count from 0 to 1.
        slider.findViewById(R.id.slider_like_imageview).performClick();
        waitText(slider, R.id.slider_like_count_textview, "1 Likes");
        // The server now holds the student's like of image 4012 as active; serverLike fails the
        // test if there is none.
        assertFalse(SchoolData.flag(serverLike("GalleryDetailLike", "GalleryDetailID", 4012), "IsSoftDelete"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The bottom icon container of the wall card likes the whole album.
        wallCard(main, 401).findViewById(R.id.wall_bottom_icon_container).performClick();
        // The album's count goes from 2 to 3: the two existing likes plus the student's.
        SchoolServerRule.idleUntil(() -> albumPost(main, 401).messageCount == 3);
        // After the album like the post's Message_Type is "0".
        assertEquals("0", albumPost(main, 401).Message_Type);
        assertFalse(SchoolData.flag(serverLike("GalleryLike", "GalleryMasterID", 401), "IsSoftDelete"));

        // Maya likes the image on her phone; the next sync brings her like beside the student's own.
        otherLike("GalleryDetailLike", "GalleryDetailID", 4012);
        // The sync brings the other student's like of image 4012 into the local tables.
        SyncedApp.sync();
        ActivityController<GalleryDetailActivity> again = openSlider(1);
        // The image now shows two likes, the student's own and the synced one, with the icon still
        // blue.
        assertSlider(again.get(), "2/2", "2 Likes", "1 Comments", R.drawable.ic_like_blue);
        // The album's TotalLikes stays 3 after the sync.
        assertEquals(3, count("SELECT TotalLikes FROM tbl_Gallary WHERE GallaryID = 401 AND StudentID = '1001'"));
        // The sync does not duplicate the student's own album like.
        assertEquals(1, count("SELECT COUNT(*) FROM tbl_GalleryLikes WHERE GalleryMasterID = 401 AND StudentMasterID = 1001 AND IsSoftDelete = 0"));
    }

    /** Job 4: the likes and comments lists; a blank comment is refused, a posted one is listed, counted and synced once. */
    @Test
    public void likesListCommentsListAndPostingAComment() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The attachment count text on the wall card opens the album's likes list.
        wallCard(main, 401).findViewById(R.id.wall_attachment_count_textview).performClick();
        GalleryDetailActivity likes = Robolectric.buildActivity(GalleryDetailActivity.class, started(main)).setup().get();
        // Both names of the album's likers are listed, in this order.
        assertEquals(Arrays.asList("Arjun Menon", "Maya Fernandes"), column(likes, R.id.like_comment_name_textview));
        // In the likes list the footer, which holds the comment box and send button, is hidden.
        assertEquals(View.GONE, likes.findViewById(R.id.like_comment_footer_container).getVisibility());
        // An album nobody liked says so, and OK goes back.
        Intent noLikes = new Intent(app, GalleryDetailActivity.class).putExtra("OptionType", "LikeComment")
                .putExtra("galleryID", 402).putExtra("galleryDetailId", 0).putExtra("isLike", true);
        // Album 402 has no likes, so opening its likes list shows a dialog instead of rows.
        GalleryDetailActivity empty = Robolectric.buildActivity(GalleryDetailActivity.class, noLikes).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No likes found on this album", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK finishes the empty list; the poll waits until it is finishing.
        SchoolServerRule.idleUntil(empty::isFinishing);

        ActivityController<GalleryDetailActivity> slider = openSlider(1);
        // The comment count text on the slider opens the image's comments list.
        slider.get().findViewById(R.id.slider_comment_count_textview).performClick();
        ActivityController<GalleryDetailActivity> comments = Robolectric.buildActivity(GalleryDetailActivity.class, started(slider.get())).setup();
        Activity c = comments.get();
        assertEquals(Arrays.asList("That's me at the finish line!"), column(c, R.id.like_comment_textview));

        EditText box = c.findViewById(R.id.like_comment_edittext);
        // A comment made only of spaces counts as blank and is refused.
        box.setText("   ");
        c.findViewById(R.id.like_comment_send_button).performClick();
        // The refusal is shown as an error on the text box.
        assertEquals(c.getString(R.string.error_invalid_comment), box.getError().toString());
        box.setText("Well run, Maya!");
        c.findViewById(R.id.like_comment_send_button).performClick();
        // Waits until the posted comment appears as a second row.
        SchoolServerRule.idleUntil(() -> column(c, R.id.like_comment_textview).size() == 2);
        // The new comment is listed after the existing one, under the student's name.
        assertEquals(Arrays.asList("Maya Fernandes", "Rohan Fernandes"), column(c, R.id.like_comment_name_textview));
        // The box is cleared after a successful post.
        assertEquals("", box.getText().toString());
        long posted = server.server().calls().stream().filter(o -> o.get("Method").getAsString().equals("PostGalleryDetailComment")).count();
        // One send posts exactly one comment to the server.
        assertEquals(1, posted);
        assertNotNull(server.server().data().find("GalleryDetailComment", "Comment", "Well run, Maya!"));

        // Closing the comments list and pausing then resuming the slider makes it reload the
        // image's counts.
        comments.pause().stop().destroy();
        slider.pause().resume();
        waitText(slider.get(), R.id.slider_comment_count_textview, "2 Comments");
        SyncedApp.sync();
        // The sync keeps one local copy of the posted comment.
        assertEquals(1, count("SELECT COUNT(*) FROM tbl_GalleryDetailComments WHERE Comment = 'Well run, Maya!'"));
        // The image's stored comment total rises from 1 to 2.
        assertEquals(2, count("SELECT TotalComment FROM tbl_GallaryImages WHERE GallaryDetailID = 4012 AND StudentID = '1001'"));
    }

    /** Job 5: share downloads the image and hands the file to the chooser. */
    @Test
    public void shareDownloadsTheImageAndOffersItToOtherApps() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        GalleryDetailActivity slider = openSlider(1).get();
        // Share downloads the image before offering it.
        slider.findViewById(R.id.slider_share_imageview).performClick();
        // The shared file is wrapped in a chooser intent.
        Intent chooser = started(slider);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The EXTRA_STREAM URI points at the downloaded file, so its path gives the file.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The downloaded file takes the image's file name with an ORG_ prefix.
        assertEquals("ORG_gallery-sports-2.png", file.getName());
        // Its bytes must match the source image the server offers, read from a path relative to
        // the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/attachments/school/gallery-sports-2.png")), Files.readAllBytes(file.toPath()));
    }

    /** A download that fails shares nothing and leaves no file to be taken for the image later. */
    @Test
    public void shareWhoseDownloadFailsOffersNothing() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        GalleryDetailActivity slider = openSlider(1).get();
        // Stopping the server before the tap makes the download fail.
        server.server().stop();
        slider.findViewById(R.id.slider_share_imageview).performClick();
        // The progress dialog shown by the share is taken so the test can wait for it to close.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        SchoolServerRule.idleUntil(() -> !progress.isShowing());
        // After the failure no activity, and so no chooser, was started.
        assertEquals(null, shadowOf(slider).getNextStartedActivity());
        // No file is left where a successful download would have been saved.
        assertFalse(new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS),
                slider.getString(R.string.app_name) + "/ORG_gallery-sports-2.png").exists());
    }

    // ------------------------------------------------------------------ the like count rules

    /**
     * A like adds one and turns the icon blue; the next tap withdraws it (one less, gray, kept on the
     * server as withdrawn) instead of counting it twice; a withdrawn like stays gray when "next" comes
     * back to its image. The album like on the wall card follows the same rules after a reload.
     */
    @Test
    public void likeThenUnlikeCountsOnceAndStaysWithdrawn() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        GalleryDetailActivity slider = openSlider(1).get();
        slider.findViewById(R.id.slider_like_imageview).performClick();
        waitText(slider, R.id.slider_like_count_textview, "1 Likes");
        assertEquals(R.drawable.ic_like_blue, icon(slider, R.id.slider_like_imageview));
        // A second tap withdraws the like instead of adding another.
        slider.findViewById(R.id.slider_like_imageview).performClick();
        waitText(slider, R.id.slider_like_count_textview, "0 Likes");
        assertEquals(R.drawable.ic_like_gray, icon(slider, R.id.slider_like_imageview));
        // The server keeps the like record with IsSoftDelete set instead of removing it.
        assertTrue(SchoolData.flag(serverLike("GalleryDetailLike", "GalleryDetailID", 4012), "IsSoftDelete"));
        slider.findViewById(R.id.slider_prev_imageview).performClick();
        // Going back and forward re-shows image 2 with the withdrawn like still counted out.
        slider.findViewById(R.id.slider_next_imageview).performClick();
        assertSlider(slider, "2/2", "0 Likes", "1 Comments", R.drawable.ic_like_gray);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        wallCard(main, 401).findViewById(R.id.wall_bottom_icon_container).performClick();
        // The album like on the card raises its count to 3.
        SchoolServerRule.idleUntil(() -> albumPost(main, 401).messageCount == 3);
        // Reloading the wall rebuilds its posts, so the next poll waits until the album post is
        // present again.
        main.refreshWall(null);
        SchoolServerRule.idleUntil(() -> albumPost(main, 401) != null && albumPost(main, 401).Message_Type.equals("0"));
        // After the reload, a second tap on the card withdraws the album like.
        wallCard(main, 401).findViewById(R.id.wall_bottom_icon_container).performClick();
        // The count drops back to 2 instead of rising to 4.
        SchoolServerRule.idleUntil(() -> albumPost(main, 401).messageCount == 2);
        assertTrue(SchoolData.flag(serverLike("GalleryLike", "GalleryMasterID", 401), "IsSoftDelete"));
        // The local album total follows the withdrawn like.
        assertEquals(2, count("SELECT TotalLikes FROM tbl_Gallary WHERE GallaryID = 401 AND StudentID = '1001'"));
    }

    /** A like the server refuses, or that cannot be sent, keeps the count and says why; the next tap is sent again. */
    @Test
    public void refusedOrUnsentLikeKeepsTheCount() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        GalleryDetailActivity slider = openSlider(1).get();
        SchoolData data = server.server().data();
        // The app's server can read this data on another thread, so the change is made under the
        // data object's lock.
        synchronized (data) {
            // With GallaryID set to 0, the server treats image 4012 as belonging to no album and
            // refuses the like.
            data.find("GalleryDetail", "GallaryDetailID", "4012").addProperty("GallaryID", 0);
        }
        slider.findViewById(R.id.slider_like_imageview).performClick();
        // The refusal is shown as a toast with the server's reason.
        SchoolServerRule.idleUntil(() -> "This image is not available.".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the next tap cannot be sent.
        server.server().stop();
        slider.findViewById(R.id.slider_like_imageview).performClick();
        // The connection failure is shown as a toast.
        SchoolServerRule.idleUntil(() -> slider.getString(R.string.error_connection_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed tap changed the count or the icon.
        assertSlider(slider, "2/2", "0 Likes", "1 Comments", R.drawable.ic_like_gray);
    }

    /** A likes list left and come back to opens login once when the app logs out. */
    @Test
    public void likesListReturnedToOpensLoginOnceAtLogout() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // Opens the likes list of album 401 directly by its extras, with galleryDetailId 0 and
        // isLike true.
        Intent intent = new Intent(app, GalleryDetailActivity.class).putExtra("OptionType", "LikeComment")
                .putExtra("galleryID", 401).putExtra("galleryDetailId", 0).putExtra("isLike", true);
        ActivityController<GalleryDetailActivity> likes = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup();
        // Pausing and resuming models leaving the list and coming back.
        likes.pause().resume();
        // The sync service's Logout broadcast reaches the resumed list.
        app.sendBroadcast(new Intent(SyncIntentService.BROADCAST_ACTION).putExtra(SyncIntentService.EXTRA_ACTION, "Logout"));
        // The list starts the login screen and finishes itself.
        assertEquals(LoginActivity.class.getName(), started(likes.get()).getComponent().getClassName());
        assertTrue(likes.get().isFinishing());
        // Only one login screen was started.
        assertNull(shadowOf(likes.get()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** Album 401 opened as the gallery tab opens it, then the image at position tapped in its grid. */
    private ActivityController<GalleryDetailActivity> openSlider(int position) throws Exception {
        // The album is opened the same way as from the gallery tab, with the Gallery card type.
        Intent intent = new Intent(app, WallDetailsActivity.class).putExtra("MessageId", "401").putExtra("CardType", "Gallery");
        WallDetailsActivity album = Robolectric.buildActivity(WallDetailsActivity.class, intent).setup().get();
        // The grid must hold both images; the tapped image starts the slider.
        child((RecyclerView) album.findViewById(R.id.galley_detail_recyclerview), position, 2)
                .findViewById(R.id.gallery_item_imageview).performClick();
        ActivityController<GalleryDetailActivity> slider = Robolectric.buildActivity(GalleryDetailActivity.class, started(album)).setup();
        // The slider fills its counter asynchronously, so the poll waits until it reads out of two
        // images.
        SchoolServerRule.idleUntil(() -> text(slider.get().getWindow().getDecorView(), R.id.slider_image_count_textview).contains("/2"));
        return slider;
    }

    private static void assertSlider(Activity slider, String counter, String likes, String comments, int likeIcon) throws Exception {
        // The counter is awaited first; the like and comment texts and the icon are then read at
        // once.
        waitText(slider, R.id.slider_image_count_textview, counter);
        assertEquals(likes, text(slider.getWindow().getDecorView(), R.id.slider_like_count_textview));
        assertEquals(comments, text(slider.getWindow().getDecorView(), R.id.slider_comment_count_textview));
        assertEquals(likeIcon, icon(slider, R.id.slider_like_imageview));
    }

    private static void waitText(Activity a, int id, String expected) throws Exception {
        // Polls until the view's text equals expected, reading it from the window's decor view.
        SchoolServerRule.idleUntil(() -> expected.equals(text(a.getWindow().getDecorView(), id)));
    }

    private static String text(View root, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // The resource id the shadow records as the drawable's source; drawables not created from
        // a resource cannot be compared this way.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent started(Activity from) throws Exception {
        // Waits until the activity has started something, then takes that intent so the next call
        // sees the next start.
        SchoolServerRule.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Child at index of a list once it holds size items, laid out on a phone-sized screen. */
    private static View child(RecyclerView list, int index, int size) throws Exception {
        // The poll waits until the adapter exists and holds the given number of items.
        SchoolServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == size);
        // Measuring and laying out the list at a fixed phone size makes it create and bind its
        // rows, so getChildAt can find them; an index beyond the laid-out rows gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(index);
    }

    /** The texts of one view of every row of the like/comment list shown by the activity. */
    private static List<String> column(Activity a, int id) {
        RecyclerView list = a.findViewById(R.id.like_comment_recyclerview);
        // Only rows that fit the 1600-pixel height are created, so the returned list covers those
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    private static WallPost albumPost(MainActivity main, int albumId) {
        // Searches the wall adapter's filtered posts, so a post hidden by the wall's filter is not
        // found.
        for (WallPost p : ((WallAdapter) ((RecyclerView) main.findViewById(R.id.wall_recyclerview)).getAdapter()).getFilteredPosts()) {
            // Both the Gallery card type and the album id must match.
            if (p.CardType.equals("Gallery") && p.MessageServerID == albumId) return p;
        }
        // Null means the album is not on the wall, or not yet, which callers poll for.
        return null;
    }

    /** The album's card on the wall tab, bound by the wall's own adapter (with its click wiring). */
    @SuppressWarnings("unchecked")
    private static View wallCard(MainActivity main, int albumId) throws Exception {
        RecyclerView wall = main.findViewById(R.id.wall_recyclerview);
        // Waits until the wall has an adapter and the album post is among its posts.
        SchoolServerRule.idleUntil(() -> wall.getAdapter() != null && albumPost(main, albumId) != null);
        WallAdapter adapter = (WallAdapter) wall.getAdapter();
        int position = adapter.getFilteredPosts().indexOf(albumPost(main, albumId));
        // The holder is created and bound directly through the wall's adapter, so its click wiring
        // is in place without the list laying out that row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(wall, adapter.getItemViewType(position));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter<?>) adapter).bindViewHolder(holder, position);
        return holder.itemView;
    }

    private JsonObject serverLike(String list, String key, int itemId) {
        for (com.google.gson.JsonElement e : server.server().data().records(list)) {
            JsonObject r = e.getAsJsonObject();
            // Both the item id and the student id are compared as strings, so only the like of
            // student 1001 on this item matches.
            if (("" + itemId).equals(SchoolData.str(r, key)) && "1001".equals(SchoolData.str(r, "StudentMasterID"))) return r;
        }
        // A missing like fails the test with the list and item in the message.
        throw new AssertionError("no like of 1001 on " + itemId + " in " + list);
    }

    private void otherLike(String list, String key, int itemId) {
        SchoolData data = server.server().data();
        // The lock keeps the new id from nextId and the added record together while the app's
        // server may be reading the same data.
        synchronized (data) {
            JsonObject like = new JsonObject();
            like.addProperty("ID", data.nextId(list, "ID"));
            like.addProperty(key, itemId);
            // The like belongs to student 1002, so it counts beside student 1001's own.
            like.addProperty("StudentMasterID", 1002);
            like.addProperty("StudentName", "Maya Fernandes");
            like.addProperty("DatabaseID", 7);
            like.addProperty("UpdatedDate", "2024-12-15T08:00:00");
            // The like is added as active, not withdrawn.
            like.addProperty("IsSoftDelete", false);
            // The record gets a fresh stamp from the data object, like the other records it holds.
            like.addProperty("_updated", data.stamp());
            data.records(list).add(like);
        }
    }
}
