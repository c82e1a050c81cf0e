// Stand-in for the Boxing media picker (com.bilibili.boxing): what the picker offers: single image
// picking, an optional crop, the placeholder shown while thumbnails load and an optional camera entry.
package com.bilibili.boxing.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxingConfig implements Parcelable {

    /** What is picked; the stand-in picker picks single images only. */
    public enum Mode {
        SINGLE_IMG
    }

    private BoxingCropOption mCropOption;
    private int mMediaPlaceHolderRes;
    private int mCameraRes;

    public BoxingConfig(Mode mode) {
    }

    /** Crop the picked image as the option says. */
    public BoxingConfig withCropOption(BoxingCropOption cropOption) {
        mCropOption = cropOption;
        return this;
    }

    /** Drawable shown in a thumbnail until the image is loaded. */
    public BoxingConfig withMediaPlaceHolderRes(int res) {
        mMediaPlaceHolderRes = res;
        return this;
    }

    /** Offer taking a photo, with this icon on the camera entry. */
    public BoxingConfig needCamera(int cameraRes) {
        mCameraRes = cameraRes;
        return this;
    }

    /** Null when the picked image is not cropped. */
    public BoxingCropOption getCropOption() {
        return mCropOption;
    }

    /** 0 when there is none. */
    public int getMediaPlaceHolderRes() {
        return mMediaPlaceHolderRes;
    }

    /** 0 when no camera entry is offered. */
    public int getCameraRes() {
        return mCameraRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mCropOption, flags);
        dest.writeInt(mMediaPlaceHolderRes);
        dest.writeInt(mCameraRes);
    }

    public static final Creator<BoxingConfig> CREATOR = new Creator<BoxingConfig>() {
        @Override
        public BoxingConfig createFromParcel(Parcel source) {
            BoxingConfig config = new BoxingConfig(Mode.SINGLE_IMG);
            config.mCropOption = source.readParcelable(BoxingCropOption.class.getClassLoader());
            config.mMediaPlaceHolderRes = source.readInt();
            config.mCameraRes = source.readInt();
            return config;
        }

        @Override
        public BoxingConfig[] newArray(int size) {
            return new BoxingConfig[size];
        }
    };
}
