/*
 * Bridges the Boxing picker's crop step to uCrop: onStartCrop opens the crop screen for a fragment
 * with the given request code, and onCropFinish later reads the cropped image's Uri from the
 * result Intent.
 */
package com.solrilix.travel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCrop;

public class BoxingUcrop implements IBoxingCrop {

    @Override
    public void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption option, String srcPath, int requestCode) {
        Uri srcUri = new Uri.Builder().scheme("file").appendPath(srcPath).build();
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // Output is scaled down to fit within 800 by 800 pixels and is saved as PNG, as set above.
        options.withMaxResultSize(800, 800);
        options.withAspectRatio(option.getAspectRatioX(), option.getAspectRatioY());
        UCrop.of(srcUri, option.getDestination())
                .withOptions(options)
                .start(context, fragment, requestCode);
    }

    @Nullable
    @Override
    public Uri onCropFinish(int resultCode, @Nullable Intent data) {
        if (data == null) {
            return null;
        }
        // A crop error yields null just like a missing Intent, so callers cannot tell a failure
        // from a cancel.
        final Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            return null;
        }
        return UCrop.getOutput(data);
    }
}
