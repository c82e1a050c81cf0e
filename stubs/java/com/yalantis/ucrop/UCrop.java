// Stand-in for the uCrop image cropper (com.yalantis.ucrop): builds the intent for UCropActivity
// (source and destination Uris plus Options) and reads the output Uri or error from its result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class UCrop {

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    /** Result code of a crop that failed; the intent then holds the error. */
    static final int RESULT_ERROR = 96;

    private final Bundle mExtras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mExtras.putParcelable(EXTRA_INPUT_URI, source);
        mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /** Crop the image at source (a file Uri) into destination (a file Uri). */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        mExtras.putAll(options.mOptions);
        return this;
    }

    /** Opens the crop screen; the result comes to fragment.onActivityResult with requestCode. */
    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(context, UCropActivity.class).putExtras(mExtras), requestCode);
    }

    /** The cropped image's Uri, or null when the crop didn't finish. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Why the crop failed, or null. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** How the result is written. */
    public static class Options {

        private final Bundle mOptions = new Bundle();

        /** File format of the result (default JPEG). */
        public void setCompressionFormat(Bitmap.CompressFormat format) {
            mOptions.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        /** The result is scaled down to fit within these pixels. */
        public void withMaxResultSize(int width, int height) {
            mOptions.putInt(EXTRA_MAX_SIZE_X, width);
            mOptions.putInt(EXTRA_MAX_SIZE_Y, height);
        }

        /** Ratio of the cropped area; 0:0 keeps the image's own ratio. */
        public void withAspectRatio(float x, float y) {
            mOptions.putFloat(EXTRA_ASPECT_RATIO_X, x);
            mOptions.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }
    }
}
