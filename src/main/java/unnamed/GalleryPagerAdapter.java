package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtaren.fragment.GallerySliderFragment;
import com.squareup.picasso.Picasso;
import com.valtaren.model.wall.GalleryInfo;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

/**
 * The full-screen pages of the image slider, one per image of the album. A page shows the whole
 * image, from its local copy when there is one. A tap on it shows or hides the slider's controls.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<GalleryInfo> images;
    private final GallerySliderFragment slider;

    public GalleryPagerAdapter(Context context, ArrayList<GalleryInfo> images, GallerySliderFragment slider) {
        this.context = context;
        this.images = images;
        this.slider = slider;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.pager_item_gallery_image, container, false);
        ImageView imageView = page.findViewById(R.id.gallery_pager_imageview);

        String image = GalleryAdapter.imageLocation(images.get(position));
        if (image != null) {
            // The image is scaled down to the screen, keeping its whole frame in view.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Picasso.with(context)
                    .load(image)
                    .resize(metrics.widthPixels, metrics.heightPixels)
                    .centerInside()
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slider.toggleControls();
            }
        });

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every notifyDataSetChanged, because the slider refills the same list
     * after each reload.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
