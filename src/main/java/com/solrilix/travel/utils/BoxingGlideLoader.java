/*
 * Lets the Boxing media picker draw thumbnails through Glide: displayThumbnail center-crops the
 * file to the requested size and puts it into the view.
 */
package com.solrilix.travel.utils;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;

public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
        String path = "file://" + absPath;
        // Glide.with rejects a destroyed activity with IllegalArgumentException, and the thumbnail
        // is then just not drawn.
        try {
            Glide.with(img.getContext())
                    .load(path)
                    .centerCrop()
                    .override(width, height)
                    .into(img);
        } catch (IllegalArgumentException e) {
            // Ignored
        }
    }

    @Override
    public void displayRaw(@NonNull ImageView img, @NonNull String absPath, int width, int height, @NonNull IBoxingCallback callback) {

    }

}
