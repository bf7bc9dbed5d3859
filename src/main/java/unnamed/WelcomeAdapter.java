/*
 * Feeds a ViewPager its intro pages from four parallel resource arrays indexed by page position:
 * icon, card background colour, title and description. getCount takes the page count from TITLES.
 * instantiateItem inflates a page, fills it and adds it to the container. The page view itself
 * serves as the page's key, so destroyItem removes that same view and isViewFromObject compares by
 * identity.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

/**
 * The six intro pages of WelcomeActivity. Each page shows a feature icon on its card colour, a
 * title and a short description. WelcomeActivity opens login from the last page (index 5).
 */
public class WelcomeAdapter extends PagerAdapter {

    /**
     * The four arrays are read with the same index, so each must have as many entries as TITLES; a
     * shorter one throws ArrayIndexOutOfBoundsException for the last pages.
     */
    private static final int[] ICONS = {R.drawable.ic_message_white, R.drawable.ic_event_white,
            R.drawable.ic_gallery_white, R.drawable.ic_fees_white, R.drawable.ic_quiz_white,
            R.drawable.bus};

    private static final int[] COLORS = {R.color.card_bg_message, R.color.card_bg_event,
            R.color.card_bg_gallery, R.color.card_bg_fee, R.color.card_bg_quiz, R.color.card_bg_gps};

    private static final int[] TITLES = {R.string.welcome_page_title_1, R.string.welcome_page_title_2,
            R.string.welcome_page_title_3, R.string.welcome_page_title_4, R.string.welcome_page_title_5,
            R.string.welcome_page_title_6};

    private static final int[] DESCRIPTIONS = {R.string.welcome_page_desc_1, R.string.welcome_page_desc_2,
            R.string.welcome_page_desc_3, R.string.welcome_page_desc_4, R.string.welcome_page_desc_5,
            R.string.welcome_page_desc_6};

    private final Context context;

    public WelcomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // TITLES decides the page count, six here, so positions run 0 to 5.
        return TITLES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so the layout parameters come from the container without adding
        // the view yet; it is added once, after being filled.
        View page = LayoutInflater.from(context).inflate(R.layout.pager_item_welcome, container, false);

        ImageView iconImage = page.findViewById(R.id.welcome_page_imageview);
        TextView titleText = page.findViewById(R.id.welcome_page_title_textview);
        TextView descText = page.findViewById(R.id.welcome_page_desc_textview);

        iconImage.setImageResource(ICONS[position]);
        // setBackgroundColor wants an ARGB value, so the colour resource id is resolved through
        // Resources first.
        iconImage.setBackgroundColor(context.getResources().getColor(COLORS[position]));
        titleText.setText(TITLES[position]);
        descText.setText(DESCRIPTIONS[position]);

        container.addView(page);
        // The returned view is the key the pager later hands to destroyItem and isViewFromObject.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page and its key are the same object, so identity is the whole test.
        return view == object;
    }
}
