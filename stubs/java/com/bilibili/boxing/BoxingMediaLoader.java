// Stand-in for the Boxing media picker (com.bilibili.boxing): holds the app's image loader, which the
// picker's list uses to show thumbnails.
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {

    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    private IBoxingMediaLoader mLoader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        mLoader = loader;
    }

    /** Shows the image file at absPath in img, sized width x height; does nothing before init. */
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        if (mLoader != null) {
            mLoader.displayThumbnail(img, absPath, width, height);
        }
    }
}
