/*
 * Models the hotel room list answer as a tree. The top holds a list of RoomListBean, each pairing
 * one RoomTypeBean with its GoodsListBean price plans, and an AttachBean whose facility lists are
 * PBean key/value pairs. Every value stays text as received, prices included. The leaf types and
 * AttachBean implement Parcelable, so one can be put in a Bundle, as HotelDetailDialog does with a
 * room type and a goods entry. HotelInfoBean and RoomListBean do not, so they cannot travel that
 * way as a whole.
 */
package com.solrilix.travel.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A hotel's rooms with their bookable goods, plus the hotel's extra details ("attach"), as the
 * hotel room list request answers them.
 */
public class HotelInfoBean {

    /**
     * Null until set; no empty list is created by default.
     */
    private List<RoomListBean> roomList;
    private AttachBean attach;

    /**
     * Returns the stored list itself, so changes the caller makes to it show up here too.
     */
    public List<RoomListBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomListBean> roomList) {
        this.roomList = roomList;
    }

    public AttachBean getAttach() {
        return attach;
    }

    public void setAttach(AttachBean attach) {
        this.attach = attach;
    }

    /**
     * One room type and the goods (price plans) it can be booked with.
     */
    public static class RoomListBean {

        /**
         * Null until set; exactly one room type per row.
         */
        private RoomTypeBean roomType;
        /**
         * The plans bookable for this room; null until set, which callers must allow for before
         * iterating.
         */
        private List<GoodsListBean> goodsList;

        public RoomTypeBean getRoomType() {
            return roomType;
        }

        public void setRoomType(RoomTypeBean roomType) {
            this.roomType = roomType;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsListBean> goodsList) {
            this.goodsList = goodsList;
        }

        /**
         * The room itself: picture, starting price, name, size and bed type, all as text.
         */
        public static class RoomTypeBean implements Parcelable {

            private String picUrl;
            private String price;
            private String name;
            private String size;
            private String bedType;

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getBedType() {
                return bedType;
            }

            public void setBedType(String bedType) {
                this.bedType = bedType;
            }

            /**
             * No-argument constructor, for building an instance field by field through the
             * setters.
             */
            public RoomTypeBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes picUrl, price, name, size, bedType in that order. A Parcel carries no
                // field names, so the Parcel constructor must read in the same order or values
                // land in the wrong fields.
                dest.writeString(this.picUrl);
                dest.writeString(this.price);
                dest.writeString(this.name);
                dest.writeString(this.size);
                dest.writeString(this.bedType);
            }

            /**
             * Reads the five strings back in write order; a null that was written comes back as
             * null.
             */
            protected RoomTypeBean(Parcel in) {
                this.picUrl = in.readString();
                this.price = in.readString();
                this.name = in.readString();
                this.size = in.readString();
                this.bedType = in.readString();
            }

            /**
             * Lets Bundle.getParcelable and readParcelable rebuild a RoomTypeBean;
             * HotelDetailDialog reads one back this way from its arguments.
             */
            public static final Creator<RoomTypeBean> CREATOR = new Creator<RoomTypeBean>() {
                @Override
                public RoomTypeBean createFromParcel(Parcel source) {
                    return new RoomTypeBean(source);
                }

                @Override
                public RoomTypeBean[] newArray(int size) {
                    return new RoomTypeBean[size];
                }
            };
        }

        /**
         * One price plan of a room. Its id is the product id sent when ordering; the price stays
         * the text received.
         */
        public static class GoodsListBean implements Parcelable {

            private String id;
            /**
             * Per-unit price as text. HotelDetailDialog parses it with BigDecimal for the stay
             * total, so it must hold plain numeric text such as "398.00" there.
             */
            private String price;
            /**
             * Shown after the price in HotelDetailDialog as "¥price/unit".
             */
            private String unit;
            private String label;
            /**
             * Shown as received, with no parsing.
             */
            private String cancelText;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getCancelText() {
                return cancelText;
            }

            public void setCancelText(String cancelText) {
                this.cancelText = cancelText;
            }

            public GoodsListBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order rule as RoomTypeBean: id, price, unit, label, cancelText, mirrored by
                // the Parcel constructor below.
                dest.writeString(this.id);
                dest.writeString(this.price);
                dest.writeString(this.unit);
                dest.writeString(this.label);
                dest.writeString(this.cancelText);
            }

            /**
             * Reads the five strings back in exactly the order writeToParcel wrote them.
             */
            protected GoodsListBean(Parcel in) {
                this.id = in.readString();
                this.price = in.readString();
                this.unit = in.readString();
                this.label = in.readString();
                this.cancelText = in.readString();
            }

            /**
             * Used when HotelDetailDialog gets the offer back from its arguments.
             */
            public static final Creator<GoodsListBean> CREATOR = new Creator<GoodsListBean>() {
                @Override
                public GoodsListBean createFromParcel(Parcel source) {
                    return new GoodsListBean(source);
                }

                @Override
                public GoodsListBean[] newArray(int size) {
                    return new GoodsListBean[size];
                }
            };
        }
    }

    /**
     * The hotel's details under numbered keys: p1 opening time, p2 renovation time, p3 room count,
     * p4 introduction, p5 check-in time, p6 check-out time, p7 and p8 further notes; p9 to p12 are
     * facility lists (basic, leisure, service, and the list on the hotel detail screen).
     */
    public static class AttachBean implements Parcelable {

        /**
         * p1 to p8 are plain strings and p9 to p12 are lists of PBean; all are null until set.
         */
        private String p1;
        private String p2;
        private String p3;
        private String p4;
        private String p5;
        private String p6;
        private String p7;
        private String p8;
        /**
         * A facility list can be null as well as empty, and the Parcel round trip keeps that
         * difference.
         */
        private List<PBean> p9;
        private List<PBean> p10;
        private List<PBean> p11;
        private List<PBean> p12;

        public String getP1() {
            return p1;
        }

        public void setP1(String p1) {
            this.p1 = p1;
        }

        public String getP2() {
            return p2;
        }

        public void setP2(String p2) {
            this.p2 = p2;
        }

        public String getP3() {
            return p3;
        }

        public void setP3(String p3) {
            this.p3 = p3;
        }

        public String getP4() {
            return p4;
        }

        public void setP4(String p4) {
            this.p4 = p4;
        }

        public String getP5() {
            return p5;
        }

        public void setP5(String p5) {
            this.p5 = p5;
        }

        public String getP6() {
            return p6;
        }

        public void setP6(String p6) {
            this.p6 = p6;
        }

        public String getP7() {
            return p7;
        }

        public void setP7(String p7) {
            this.p7 = p7;
        }

        public String getP8() {
            return p8;
        }

        public void setP8(String p8) {
            this.p8 = p8;
        }

        public List<PBean> getP9() {
            return p9;
        }

        public void setP9(List<PBean> p9) {
            this.p9 = p9;
        }

        public List<PBean> getP10() {
            return p10;
        }

        public void setP10(List<PBean> p10) {
            this.p10 = p10;
        }

        public List<PBean> getP11() {
            return p11;
        }

        public void setP11(List<PBean> p11) {
            this.p11 = p11;
        }

        public List<PBean> getP12() {
            return p12;
        }

        public void setP12(List<PBean> p12) {
            this.p12 = p12;
        }

        public AttachBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the eight strings first, then the four typed lists, in field order; the
            // Parcel constructor reads exactly this sequence.
            dest.writeString(this.p1);
            dest.writeString(this.p2);
            dest.writeString(this.p3);
            dest.writeString(this.p4);
            dest.writeString(this.p5);
            dest.writeString(this.p6);
            dest.writeString(this.p7);
            dest.writeString(this.p8);
            // writeTypedList writes the size and then each PBean's own fields; a null list is
            // written as size -1.
            dest.writeTypedList(this.p9);
            dest.writeTypedList(this.p10);
            dest.writeTypedList(this.p11);
            dest.writeTypedList(this.p12);
        }

        protected AttachBean(Parcel in) {
            this.p1 = in.readString();
            this.p2 = in.readString();
            this.p3 = in.readString();
            this.p4 = in.readString();
            this.p5 = in.readString();
            this.p6 = in.readString();
            this.p7 = in.readString();
            this.p8 = in.readString();
            // createTypedArrayList returns null for a list written as null and a new ArrayList
            // otherwise, so p9 to p12 come back as new lists, not the original list objects.
            this.p9 = in.createTypedArrayList(PBean.CREATOR);
            this.p10 = in.createTypedArrayList(PBean.CREATOR);
            this.p11 = in.createTypedArrayList(PBean.CREATOR);
            this.p12 = in.createTypedArrayList(PBean.CREATOR);
        }

        /**
         * Rebuilds the whole attach block, nested facility lists included, from one Parcel.
         */
        public static final Creator<AttachBean> CREATOR = new Creator<AttachBean>() {
            @Override
            public AttachBean createFromParcel(Parcel source) {
                return new AttachBean(source);
            }

            @Override
            public AttachBean[] newArray(int size) {
                return new AttachBean[size];
            }
        };

        /**
         * One facility: a key such as "f01" (which picks the icon) and its display text.
         */
        public static class PBean implements Parcelable {

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public PBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes key then value, which the Parcel constructor reads back in the same
                // order.
                dest.writeString(this.key);
                dest.writeString(this.value);
            }

            protected PBean(Parcel in) {
                this.key = in.readString();
                this.value = in.readString();
            }

            /**
             * Passed to createTypedArrayList in AttachBean to rebuild each facility entry.
             */
            public static final Creator<PBean> CREATOR = new Creator<PBean>() {
                @Override
                public PBean createFromParcel(Parcel source) {
                    return new PBean(source);
                }

                @Override
                public PBean[] newArray(int size) {
                    return new PBean[size];
                }
            };
        }
    }
}
