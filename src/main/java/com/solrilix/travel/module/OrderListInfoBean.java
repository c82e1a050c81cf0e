/*
 * Models the order list answer. The top-level holder has one list of rows and is not Parcelable,
 * while each OrderListBean row is, so a single row can be passed on in a Bundle or Parcel. A row's
 * parcelled form nests a typed list of OrderInfoBean, three strings and a HandleOptionBean, all
 * written and read back in one fixed order.
 */
package com.solrilix.travel.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's hotel orders, as the order list request answers it.
 */
public class OrderListInfoBean {

    /**
     * Null until set; an empty page and a missing list are different values here.
     */
    private List<OrderListBean> list;

    public List<OrderListBean> getList() {
        return list;
    }

    public void setList(List<OrderListBean> list) {
        this.list = list;
    }

    /**
     * One row of the list: a payment (unionId, actualPrice) covering one or more orders.
     */
    public static class OrderListBean implements Parcelable {

        private List<OrderInfoBean> orders;
        private String unionId;
        /**
         * Amount paid for the row, kept as text and not parsed in this class.
         */
        private String actualPrice;
        private String orderStatusText;
        /**
         * Null until set; its flags decide which actions a row offers.
         */
        private HandleOptionBean handleOption;

        public List<OrderInfoBean> getOrders() {
            return orders;
        }

        public void setOrders(List<OrderInfoBean> orders) {
            this.orders = orders;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public String getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public String getOrderStatusText() {
            return orderStatusText;
        }

        public void setOrderStatusText(String orderStatusText) {
            this.orderStatusText = orderStatusText;
        }

        public HandleOptionBean getHandleOption() {
            return handleOption;
        }

        public void setHandleOption(HandleOptionBean handleOption) {
            this.handleOption = handleOption;
        }

        public OrderListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes orders, unionId, actualPrice, orderStatusText and handleOption in that order;
            // the Parcel constructor below mirrors it field for field.
            dest.writeTypedList(this.orders);
            dest.writeString(this.unionId);
            dest.writeString(this.actualPrice);
            dest.writeString(this.orderStatusText);
            dest.writeParcelable(this.handleOption, flags);
        }

        protected OrderListBean(Parcel in) {
            // Each order is rebuilt through OrderInfoBean.CREATOR into a new ArrayList; a list
            // written as null reads back as null.
            this.orders = in.createTypedArrayList(OrderInfoBean.CREATOR);
            this.unionId = in.readString();
            this.actualPrice = in.readString();
            this.orderStatusText = in.readString();
            // HandleOptionBean's class loader finds the class named in the Parcel; an option
            // written as null comes back as null.
            this.handleOption = in.readParcelable(HandleOptionBean.class.getClassLoader());
        }

        public static final Creator<OrderListBean> CREATOR = new Creator<OrderListBean>() {
            @Override
            public OrderListBean createFromParcel(Parcel source) {
                return new OrderListBean(source);
            }

            @Override
            public OrderListBean[] newArray(int size) {
                return new OrderListBean[size];
            }
        };
    }
}
