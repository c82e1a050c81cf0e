// Stand-in for the Boxing media picker (com.bilibili.boxing): holds the app's cropper, which the picker
// runs on the picked image when its config has a crop option.
package com.bilibili.boxing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;

public class BoxingCrop {

    private static final BoxingCrop INSTANCE = new BoxingCrop();

    private IBoxingCrop mCrop;

    public static BoxingCrop getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingCrop crop) {
        mCrop = crop;
    }

    /** Starts cropping srcPath; the result comes to fragment.onActivityResult with requestCode. */
    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption option, String srcPath, int requestCode) {
        mCrop.onStartCrop(context, fragment, option, srcPath, requestCode);
    }

    /** The cropped image's Uri from the crop result, or null. */
    public Uri onCropFinish(int resultCode, Intent data) {
        return mCrop.onCropFinish(resultCode, data);
    }
}
