/*
 * Carries one order's details (contact, prices held as strings, stay dates, status codes and a
 * nested HandleOptionBean) and makes them Parcelable so an order can be passed through an Android
 * Parcel. The getters and setters only return or overwrite fields, with no checks or conversion.
 * writeToParcel and the Parcel constructor are a matched pair: a Parcel stores no field names, so
 * both must handle the same fields in the same order and with the same types. CREATOR is what
 * Android calls to rebuild an instance through that constructor.
 */
package com.solrilix.travel.module;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderBean  implements Parcelable {

    private String mobile;
    private String consignee;
    /**
     * Prices are strings, so nothing here does arithmetic on them; callers must parse them before
     * comparing or summing.
     */
    private String actualPrice;
    private String unionId;
    private String orderStatusText;
    private boolean isGroupin;
    private String createTime;
    private boolean canRefund;
    /**
     * type and orderStatus are int codes that default to 0 when unset; orderStatusText is stored
     * on its own, and no method keeps it in line with orderStatus.
     */
    private int type;
    private String title;
    private String checkInDate;
    private String checkOutDate;
    private String cancelText;
    private String orderPrice;
    private String goodsPrice;
    private int days;
    private String couponPrice;
    private String infoId;
    private String orderSn;
    private int orderStatus;
    private String id;
    private String freightPrice;
    private HandleOptionBean handleOption;
    private String address;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public boolean isCanRefund() {
        return canRefund;
    }

    public void setCanRefund(boolean canRefund) {
        this.canRefund = canRefund;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public void setFreightPrice(String freightPrice) {
        this.freightPrice = freightPrice;
    }

    public HandleOptionBean getHandleOption() {
        return handleOption;
    }

    public void setHandleOption(HandleOptionBean handleOption) {
        this.handleOption = handleOption;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public boolean isIsGroupin() {
        return isGroupin;
    }

    public void setIsGroupin(boolean isGroupin) {
        this.isGroupin = isGroupin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of writes below is the wire format, and it follows neither the declaration
     * order nor the getters; for example, unionId is written after address. Adding, removing or
     * moving a field means changing the Parcel constructor in step, or every later read lands on
     * the wrong value. Null strings survive, because writeString and readString round-trip null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobile);
        dest.writeString(this.consignee);
        dest.writeString(this.actualPrice);
        // Booleans are written as one byte: 1 for true, 0 for false.
        dest.writeByte(this.canRefund ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.checkInDate);
        dest.writeString(this.checkOutDate);
        dest.writeString(this.cancelText);
        dest.writeString(this.orderPrice);
        dest.writeString(this.goodsPrice);
        dest.writeInt(this.days);
        dest.writeString(this.couponPrice);
        dest.writeString(this.infoId);
        dest.writeString(this.orderSn);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.id);
        dest.writeString(this.freightPrice);
        // The nested HandleOptionBean goes through writeParcelable, which records its class ahead
        // of its contents and passes the same flags down.
        dest.writeParcelable(this.handleOption, flags);
        dest.writeString(this.address);
        dest.writeString(this.unionId);
        dest.writeString(this.orderStatusText);
        dest.writeByte(this.isGroupin ? (byte) 1 : (byte) 0);
        dest.writeString(this.createTime);
    }

    /**
     * Leaves strings null, ints 0 and booleans false until setters run.
     */
    public OrderBean() {
    }

    /**
     * Reads must mirror writeToParcel one for one. Being protected, it is reached through CREATOR,
     * subclasses or the package.
     */
    protected OrderBean(Parcel in) {
        this.mobile = in.readString();
        this.consignee = in.readString();
        this.actualPrice = in.readString();
        this.canRefund = in.readByte() != 0;
        this.type = in.readInt();
        this.title = in.readString();
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.cancelText = in.readString();
        this.orderPrice = in.readString();
        this.goodsPrice = in.readString();
        this.days = in.readInt();
        this.couponPrice = in.readString();
        this.infoId = in.readString();
        this.orderSn = in.readString();
        this.orderStatus = in.readInt();
        this.id = in.readString();
        this.freightPrice = in.readString();
        // HandleOptionBean's class loader is supplied so the Parcel can load the class whose name
        // writeParcelable stored.
        this.handleOption = in.readParcelable(HandleOptionBean.class.getClassLoader());
        this.address = in.readString();
        this.unionId = in.readString();
        this.orderStatusText = in.readString();
        // Any nonzero byte reads back as true; e.g. the 1 written for a group order gives 1 != 0,
        // which is true.
        this.isGroupin = in.readByte() != 0;
        this.createTime = in.readString();
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static, final
     * and called CREATOR.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the Parcel then fills when
            // reading arrays of orders.
            return new OrderBean[size];
        }
    };
}
