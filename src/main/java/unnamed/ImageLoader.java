package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads one image into an ImageView through Picasso, with the call names the profile screen uses:
 * with(context).load(path or uri), then resize, centerCrop, asBitmap and dontAnimate in any order,
 * then into(imageView).
 */
public class ImageLoader {

    private final Picasso picasso;

    private ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Picasso.with(context));
    }

    public Request load(String path) {
        return new Request(picasso.load(path));
    }

    public Request load(Uri uri) {
        return new Request(picasso.load(uri));
    }

    public static class Request {

        private final RequestCreator creator;
        private boolean resized = false;
        private boolean centerCrop = false;

        private Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request resize(int targetWidth, int targetHeight) {
            creator.resize(targetWidth, targetHeight);
            resized = true;
            return this;
        }

        /**
         * Without resize, the image is cropped to the size of the target view.
         */
        public Request centerCrop() {
            centerCrop = true;
            return this;
        }

        /**
         * Picasso always decodes a single still bitmap (an animated GIF shows its first frame), so
         * nothing has to change for this.
         */
        public Request asBitmap() {
            return this;
        }

        /**
         * The image appears at once instead of fading in.
         */
        public Request dontAnimate() {
            creator.noFade();
            return this;
        }

        public void into(ImageView target) {
            if (centerCrop) {
                // Picasso can crop only to a known size; fit() waits for the view's measured size.
                if (!resized) {
                    creator.fit();
                }
                creator.centerCrop();
            }
            creator.into(target);
        }
    }
}
