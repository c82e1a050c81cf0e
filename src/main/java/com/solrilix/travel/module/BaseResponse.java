package com.solrilix.travel.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A trip as the trip requests answer it (create, modify, detail): id, day count, start time in
 * milliseconds, the origin's position and the stops planned for each day.
 */
public class BaseResponse implements Parcelable {

    private String id;
    private int days;
    private long startDate;
    private double latitude;
    private double longitude;
    private List<TripBean.DetailBean> detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<TripBean.DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<TripBean.DetailBean> detail) {
        this.detail = detail;
    }

    public BaseResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.days);
        dest.writeLong(this.startDate);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeTypedList(this.detail);
    }

    protected BaseResponse(Parcel in) {
        this.id = in.readString();
        this.days = in.readInt();
        this.startDate = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.detail = in.createTypedArrayList(TripBean.DetailBean.CREATOR);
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
