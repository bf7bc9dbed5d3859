package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valtaren.model.wall.GalleryInfo;
import com.voicegateway.pozo.holycross.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The image grid of an album. Each cell shows the local copy of the image when GalleryImageTask
 * has stored one, else the image from its URL. A tap on a cell goes to
 * listener.onActionClick(position, view).
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {

    private final Context context;
    private final ArrayList<GalleryInfo> images;
    private final WallActionListener listener;

    public GalleryAdapter(Context context, ArrayList<GalleryInfo> images, WallActionListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        GalleryInfo galleryInfo = images.get(position);
        int cellSize = (int) context.getResources().getDimension(R.dimen.gallery_grid_item_height);

        holder.imageView.setTag(position);
        holder.imageView.setImageResource(0);

        String image = imageLocation(galleryInfo);
        if (image != null) {
            Picasso.with(context)
                    .load(image)
                    .resize(cellSize, cellSize)
                    .centerCrop()
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * A stored local file wins over the URL. Spaces in the URL are encoded. Null when the image
     * has neither.
     */
    static String imageLocation(GalleryInfo galleryInfo) {
        String localPath = galleryInfo.gallaryImageCompressLocal;
        if (localPath != null && localPath.trim().length() > 0 && new File(localPath).exists()) {
            return "file://" + localPath;
        }

        String url = galleryInfo.gallaryImageCompress;
        if (url != null && url.trim().length() > 0) {
            return url.replace(" ", "%20");
        }

        return null;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.gallery_item_imageview);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is the position of the last bind.
            listener.onActionClick((int) v.getTag(), v);
        }
    }
}
