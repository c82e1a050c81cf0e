/*
 * Pairs one order with its brand and writes both into a Parcel as nested Parcelables.
 * writeToParcel stores orderInfo and then brand. The Parcel constructor reads them back in that
 * order, using the class loader of the expected type. BrandBean is a Parcelable holding one
 * string. OrderListBean rebuilds lists of this class through CREATOR.
 */
package com.solrilix.travel.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hotel order: the order itself and the hotel brand it was placed with. The hotel checkout
 * answer has this shape, and so does each entry of an order list row's "orders".
 */
public class OrderInfoBean implements Parcelable {

    /**
     * Its class is not defined in this file; it must implement Parcelable for writeParcelable to
     * accept it.
     */
    private OrderBean orderInfo;
    private BrandBean brand;

    public OrderBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public void setBrand(BrandBean brand) {
        this.brand = brand;
    }

    public OrderInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the fields, so a null orderInfo or brand
        // is written as a null marker and read back as null.
        dest.writeParcelable(this.orderInfo, flags);
        dest.writeParcelable(this.brand, flags);
    }

    protected OrderInfoBean(Parcel in) {
        // The class loader must be able to find the class whose name was written, here OrderBean;
        // otherwise reading fails.
        this.orderInfo = in.readParcelable(OrderBean.class.getClassLoader());
        this.brand = in.readParcelable(BrandBean.class.getClassLoader());
    }

    public static final Creator<OrderInfoBean> CREATOR = new Creator<OrderInfoBean>() {
        @Override
        public OrderInfoBean createFromParcel(Parcel source) {
            return new OrderInfoBean(source);
        }

        @Override
        public OrderInfoBean[] newArray(int size) {
            return new OrderInfoBean[size];
        }
    };

    /**
     * The hotel brand; only its name is shown.
     */
    public static class BrandBean implements Parcelable {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BrandBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The name is the whole parcelled form, and the Parcel constructor reads just this
            // string.
            dest.writeString(this.name);
        }

        protected BrandBean(Parcel in) {
            this.name = in.readString();
        }

        public static final Creator<BrandBean> CREATOR = new Creator<BrandBean>() {
            @Override
            public BrandBean createFromParcel(Parcel source) {
                return new BrandBean(source);
            }

            @Override
            public BrandBean[] newArray(int size) {
                return new BrandBean[size];
            }
        };
    }
}
