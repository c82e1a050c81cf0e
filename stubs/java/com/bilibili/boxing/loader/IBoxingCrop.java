// Stand-in for the Boxing media picker (com.bilibili.boxing): the cropper the app gives to BoxingCrop.
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface IBoxingCrop {

    /** Starts cropping the image file srcPath into option's destination, for fragment's result requestCode. */
    void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption option, String srcPath, int requestCode);

    /** The cropped image's Uri read from the crop result, or null when there is none. */
    @Nullable
    Uri onCropFinish(int resultCode, @Nullable Intent data);
}
