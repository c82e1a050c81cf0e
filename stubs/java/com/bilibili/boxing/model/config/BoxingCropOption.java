// Stand-in for the Boxing media picker (com.bilibili.boxing): how to crop the picked image: where to
// write the result, and the aspect ratio.
package com.bilibili.boxing.model.config;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class BoxingCropOption implements Parcelable {

    private final Uri mDestination;

    public BoxingCropOption(Uri destination) {
        mDestination = destination;
    }

    public Uri getDestination() {
        return mDestination;
    }

    /** No ratio is set on the option, so it is 0:0: the crop keeps the image's own ratio. */
    public float getAspectRatioX() {
        return 0;
    }

    /** See {@link #getAspectRatioX()}. */
    public float getAspectRatioY() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDestination, flags);
    }

    public static final Creator<BoxingCropOption> CREATOR = new Creator<BoxingCropOption>() {
        @Override
        public BoxingCropOption createFromParcel(Parcel source) {
            return new BoxingCropOption(source.<Uri>readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public BoxingCropOption[] newArray(int size) {
            return new BoxingCropOption[size];
        }
    };
}
