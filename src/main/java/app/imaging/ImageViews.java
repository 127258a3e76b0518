package app.imaging;

import android.widget.ImageView;

public class ImageViews {
    /** Lets go of the view's picture so that its bitmap can be freed. */
    public static void release(ImageView imageView) {
        imageView.setImageDrawable(null);
    }
}
