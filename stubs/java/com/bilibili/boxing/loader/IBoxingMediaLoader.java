// Stand-in for the Boxing media picker (com.bilibili.boxing): the image loader the app gives to
// BoxingMediaLoader.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface IBoxingMediaLoader {

    /** Shows a thumbnail of the image file at absPath, sized width x height. */
    void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height);

    /** Shows the image file at absPath at full size, reporting to callback. */
    void displayRaw(@NonNull ImageView img, @NonNull String absPath, int width, int height, @NonNull IBoxingCallback callback);
}
