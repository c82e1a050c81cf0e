/*
 * Stand-in for Banner 1.4.x's ImageLoader: Banner asks it for each page's ImageView and to load the page's
 * image (whatever was given to setImages/update: a resource id, a URL string...) into it. The default page
 * view is an ImageView cropped to fill the page.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
