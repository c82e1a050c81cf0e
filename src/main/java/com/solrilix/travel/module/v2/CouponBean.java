/*
 * Carries one coupon with two optional nested parts, BrandBean and InfoBean, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes the coupon's own fields and
 * hands the brand and place to writeParcelable, which calls their own writeToParcel. The protected
 * Parcel constructor reads everything back in the same order and rebuilds the nested parts with
 * readParcelable. A null brand or info is written as null and read back as null, so neither part
 * is required.
 */
package com.solrilix.travel.module.v2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One coupon of the user: picture, name, issuing brand, redeem code, end time and rules, with its
 * state (status 0 usable, 1 used, 2 no longer usable; statusStr is the text for it) and, when it
 * belongs to a place, that place's name and position.
 */
public class CouponBean implements Parcelable {

    private String imgUrl;
    private String name;
    private BrandBean brand;
    private String code;
    /**
     * Kept as the string set; nothing here parses it or compares it with the current time.
     */
    private String endTime;
    private String statusStr;
    /**
     * A primitive int, so a coupon whose status was never set reads as 0, the same value as a
     * usable one. statusStr is stored separately, and nothing here keeps the two in step.
     */
    private int status;
    private String desc;
    /**
     * Null when the coupon has no place, so check it before using the position.
     */
    private InfoBean info;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public void setBrand(BrandBean brand) {
        this.brand = brand;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Keeps a public no-argument constructor, which Java would not supply once the Parcel
     * constructor below is declared.
     */
    public CouponBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is imgUrl, name, brand, code, endTime, statusStr, status, desc, info, and the
        // constructor reads the same sequence; flags are passed on to the nested writers.
        dest.writeString(this.imgUrl);
        dest.writeString(this.name);
        dest.writeParcelable(this.brand, flags);
        dest.writeString(this.code);
        dest.writeString(this.endTime);
        dest.writeString(this.statusStr);
        dest.writeInt(this.status);
        dest.writeString(this.desc);
        dest.writeParcelable(this.info, flags);
    }

    protected CouponBean(Parcel in) {
        this.imgUrl = in.readString();
        this.name = in.readString();
        // readParcelable first reads the class name that writeParcelable wrote and needs a class
        // loader that can find it, so BrandBean's own loader is passed.
        this.brand = in.readParcelable(BrandBean.class.getClassLoader());
        this.code = in.readString();
        this.endTime = in.readString();
        this.statusStr = in.readString();
        this.status = in.readInt();
        this.desc = in.readString();
        this.info = in.readParcelable(InfoBean.class.getClassLoader());
    }

    /**
     * Looked up by name when a CouponBean is unparceled; newArray only allocates an empty array.
     */
    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel source) {
            return new CouponBean(source);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    /**
     * The merchant brand that issued the coupon; only its name is shown.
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
            dest.writeString(this.name);
        }

        /**
         * Reads the one string writeToParcel wrote; any added field must go into both methods at
         * the same position.
         */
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

    /**
     * The place where the coupon is redeemed: its name, address and position.
     */
    public static class InfoBean implements Parcelable {

        private String infoTitle;
        private String address;
        /**
         * Primitive doubles default to 0, so an InfoBean built without a position points at 0, 0.
         */
        private double lat;
        private double lng;

        public String getInfoTitle() {
            return infoTitle;
        }

        public void setInfoTitle(String infoTitle) {
            this.infoTitle = infoTitle;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public InfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes infoTitle, address, lat and lng in that order, and the Parcel constructor
            // repeats that order when reading.
            dest.writeString(this.infoTitle);
            dest.writeString(this.address);
            dest.writeDouble(this.lat);
            dest.writeDouble(this.lng);
        }

        protected InfoBean(Parcel in) {
            this.infoTitle = in.readString();
            this.address = in.readString();
            this.lat = in.readDouble();
            this.lng = in.readDouble();
        }

        /**
         * Reached through CouponBean's readParcelable, which reads InfoBean's class name and then
         * uses this CREATOR.
         */
        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };
    }
}
