package com.solrilix.travel.module;

import android.os.Parcel;

/**
 * A trip as the trip requests answer it (create, modify, detail): id, day count, start time in
 * milliseconds, the origin's position and the stops planned for each day, as in TripBean.
 */
public class BaseResponse extends TripBean {

    public BaseResponse() {
    }

    protected BaseResponse(Parcel in) {
        super(in);
    }

    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel source) {
            return new BaseResponse(source);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
}
