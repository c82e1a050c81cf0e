/*
 * Holds three order permission flags sent by the server and carries them through a Parcel as one
 * byte each. Each flag is false until set.
 */
package com.solrilix.travel.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which actions the server allows on an order: pay, cancel, delete.
 */
public class HandleOptionBean implements Parcelable {

    private boolean pay;
    private boolean cancel;
    private boolean delete;

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public HandleOptionBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 or 0, in the order pay, cancel, delete. The Parcel
        // constructor reads them back in that same order, so the two must change together.
        dest.writeByte(this.pay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cancel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.delete ? (byte) 1 : (byte) 0);
    }

    protected HandleOptionBean(Parcel in) {
        // Any non-zero byte reads as true.
        this.pay = in.readByte() != 0;
        this.cancel = in.readByte() != 0;
        this.delete = in.readByte() != 0;
    }

    /**
     * Used by readParcelable in OrderListBean to rebuild this class.
     */
    public static final Creator<HandleOptionBean> CREATOR = new Creator<HandleOptionBean>() {
        @Override
        public HandleOptionBean createFromParcel(Parcel source) {
            return new HandleOptionBean(source);
        }

        @Override
        public HandleOptionBean[] newArray(int size) {
            return new HandleOptionBean[size];
        }
    };
}
