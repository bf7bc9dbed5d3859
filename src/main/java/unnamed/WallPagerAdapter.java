package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valtaren.fragment.BaseFragment;
import com.valtaren.fragment.EventFragment;
import com.valtaren.fragment.GalleryFragment;
import com.valtaren.fragment.HomeFragment;
import com.valtaren.fragment.MoreFragment;

/**
 * The four tabs of MainActivity: 0 the "More" menu, 1 the wall, 2 the event calendar and 3 the
 * gallery. The tab fragments are kept as the pager creates or restores them, so MainActivity can
 * reach them through refresh, refreshFragment and showHoliday.
 */
public class WallPagerAdapter extends FragmentPagerAdapter {

    private static final int TAB_MORE = 0;
    private static final int TAB_WALL = 1;
    private static final int TAB_EVENT = 2;
    private static final int TAB_GALLERY = 3;

    private final BaseFragment[] tabs = new BaseFragment[4];
    /**
     * A holiday asked for before the events tab had its view; finishUpdate shows it.
     */
    private String pendingHoliday;

    public WallPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case TAB_MORE:
                return MoreFragment.newInstance();
            case TAB_WALL:
                return HomeFragment.newInstance();
            case TAB_EVENT:
                return EventFragment.newInstance();
            default:
                return GalleryFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    /**
     * After a configuration change the pager restores the old fragments instead of calling
     * getItem, so the references are taken here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        tabs[position] = (BaseFragment) fragment;
        return fragment;
    }

    /**
     * The pager's transaction has run, so a tab made by it has its view now.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (pendingHoliday != null && isShown(tabs[TAB_EVENT])) {
            String date = pendingHoliday;
            pendingHoliday = null;
            // The tab has just asked for today's list; only the list asked last is delivered.
            showHoliday(date);
        }
    }

    /**
     * Reloads every tab whose view exists from the local database, after a sync or a read-state
     * change. messageType "New Message" also brings the wall back to its newest post.
     */
    public void refresh(String messageType) {
        for (BaseFragment tab : tabs) {
            if (isShown(tab)) {
                tab.refresh();
            }
        }

        if ("New Message".equalsIgnoreCase(messageType) && isShown(tabs[TAB_WALL])) {
            ((HomeFragment) tabs[TAB_WALL]).scrollToTop();
        }
    }

    /**
     * Passes a gallery like made on one tab to the other: (album id, like id, true when the like
     * was added, true when it was made on the gallery tab). A like from the wall makes the gallery
     * tab reload, where the count is already stored; a like from the gallery tab is applied to the
     * wall's cards of that album.
     */
    public void refreshFragment(int galleryId, int likeId, boolean isLike, boolean fromGallery) {
        if (fromGallery) {
            if (isShown(tabs[TAB_WALL])) {
                ((HomeFragment) tabs[TAB_WALL]).updateGalleryLikes(galleryId, isLike, likeId);
            }
        }
        else if (isShown(tabs[TAB_GALLERY])) {
            tabs[TAB_GALLERY].refresh();
        }
    }

    /**
     * date is the holiday's start as "yyyy-MM-dd'T'HH:mm:ss"; the calendar moves to that day and
     * lists it.
     */
    public void showHoliday(String date) {
        if (isShown(tabs[TAB_EVENT])) {
            ((EventFragment) tabs[TAB_EVENT]).showHolidayDate(date);
        } else {
            // Opened from a notification as the app starts, before the pager has made the tab.
            pendingHoliday = date;
        }
    }

    /**
     * The tab hooks use the fragment's views, so they run only once its view is created.
     */
    private boolean isShown(BaseFragment tab) {
        return tab != null && tab.getView() != null;
    }
}
