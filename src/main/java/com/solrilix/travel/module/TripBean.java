/*
 * Models a trip as a three-level tree, with TripBean holding a list of DetailBean days and each
 * day holding a list of ListBean stops, and lets the whole tree pass between Android components as
 * a Parcelable. Writing goes top down: TripBean.writeToParcel writes its own fields and then hands
 * the day list to writeTypedList, which calls each DetailBean's writeToParcel, and each day does
 * the same for its stops. Reading mirrors this through each class's CREATOR and protected Parcel
 * constructor, so every class must read its fields in exactly the order it writes them. ListBean
 * also serves DrivingRouteOverlay as a MarketPoint by giving it a position.
 */
package com.solrilix.travel.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrilix.travel.overlay.DrivingRouteOverlay;

import java.util.List;

/**
 * One of the user's trips: where and when it starts, how many days it lasts, and the stops planned
 * for each day. startDate is in milliseconds.
 */
public class TripBean implements Parcelable {

    private String id;
    /**
     * Stored as given; nothing here keeps days equal to the size of detail.
     */
    private int days;
    private long startDate;
    private String placeOfOrigin;
    /**
     * Primitive doubles default to 0, so an origin without a position is written to the parcel as
     * 0, 0.
     */
    private double latitude;
    private double longitude;
    /**
     * Null until set; a null list survives parceling as null, because writeTypedList writes a
     * length of -1 for it and createTypedArrayList returns null when it reads that.
     */
    private List<DetailBean> detail;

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

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public void setPlaceOfOrigin(String placeOfOrigin) {
        this.placeOfOrigin = placeOfOrigin;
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

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * Declared because the Parcel constructor below would otherwise remove Java's implicit
     * no-argument constructor, which plain construction with new TripBean() needs.
     */
    public TripBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, days, startDate, placeOfOrigin, latitude, longitude, detail. A Parcel
        // has no field names, so the constructor must read the same types in the same order or
        // fields silently get the wrong values. For a two-day trip, detail goes out as the count 2
        // followed by each day's own data.
        dest.writeString(this.id);
        dest.writeInt(this.days);
        dest.writeLong(this.startDate);
        dest.writeString(this.placeOfOrigin);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeTypedList(this.detail);
    }

    protected TripBean(Parcel in) {
        this.id = in.readString();
        this.days = in.readInt();
        this.startDate = in.readLong();
        this.placeOfOrigin = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // Rebuilds the days through DetailBean.CREATOR, so a DetailBean whose write and read
        // orders disagree also misreads this trip.
        this.detail = in.createTypedArrayList(DetailBean.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild a TripBean from a
     * Parcel; newArray only allocates an empty array of the requested size.
     */
    public static final Creator<TripBean> CREATOR = new Creator<TripBean>() {
        @Override
        public TripBean createFromParcel(Parcel source) {
            return new TripBean(source);
        }

        @Override
        public TripBean[] newArray(int size) {
            return new TripBean[size];
        }
    };

    /**
     * One day of a trip: the day's start time in milliseconds and its stops in visiting order.
     */
    public static class DetailBean implements Parcelable {

        /**
         * A primitive long, so an unset day is 0 both in the object and in the parcel.
         */
        private long day;
        private List<ListBean> list;

        public long getDay() {
            return day;
        }

        public void setDay(long day) {
            this.day = day;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public DetailBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes day and then the stop list; the constructor below reads them back in the same
            // two steps.
            dest.writeLong(this.day);
            dest.writeTypedList(this.list);
        }

        protected DetailBean(Parcel in) {
            this.day = in.readLong();
            // Rebuilds each stop through ListBean.CREATOR; a null stop list comes back as null, as
            // with TripBean's detail.
            this.list = in.createTypedArrayList(ListBean.CREATOR);
        }

        public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
            @Override
            public DetailBean createFromParcel(Parcel source) {
                return new DetailBean(source);
            }

            @Override
            public DetailBean[] newArray(int size) {
                return new DetailBean[size];
            }
        };
    }

    /**
     * One stop of a trip day. $type is the server's entity class name, which tells a scenic spot
     * ("com.ec.distance.entity.ScenicSpot"), food ("...DeliciousFood") and a hotel ("...Hotel")
     * apart; infoId is the place it stands for. suggestTime is in hours, distanceKilo the distance
     * in km from the previous stop (the first stop: from the trip's origin), and a hotel's
     * description holds its score.
     */
    public static class ListBean implements Parcelable, DrivingRouteOverlay.MarketPoint {

        private String id;
        /**
         * DrivingRouteOverlay.iconOf matches this against full class-name strings, so any other
         * spelling or case gets the plain marker icon.
         */
        private String $type;
        private String infoId;
        private String title;
        private String titleEn;
        private String address;
        private String imageUrl;
        private String description;
        private double latitude;
        private double longitude;
        private float suggestTime;
        /**
         * Held as text, not a number; a caller doing arithmetic on it has to parse it and cope
         * with null.
         */
        private String distanceKilo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String get$type() {
            return $type;
        }

        public void set$type(String $type) {
            this.$type = $type;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleEn() {
            return titleEn;
        }

        public void setTitleEn(String titleEn) {
            this.titleEn = titleEn;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * These two overrides satisfy DrivingRouteOverlay.MarketPoint, which the overlay uses for
         * marker positions, the line's ends and the camera bounds; an unset position is 0, 0 there
         * too.
         */
        @Override
        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public float getSuggestTime() {
            return suggestTime;
        }

        public void setSuggestTime(float suggestTime) {
            this.suggestTime = suggestTime;
        }

        public String getDistanceKilo() {
            return distanceKilo;
        }

        public void setDistanceKilo(String distanceKilo) {
            this.distanceKilo = distanceKilo;
        }

        public ListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes all twelve fields. The constructor must read the same types in the same
            // order, for example latitude and longitude as doubles before suggestTime as a float,
            // or every later value is misread.
            dest.writeString(this.id);
            dest.writeString(this.$type);
            dest.writeString(this.infoId);
            dest.writeString(this.title);
            dest.writeString(this.titleEn);
            dest.writeString(this.address);
            dest.writeString(this.imageUrl);
            dest.writeString(this.description);
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
            dest.writeFloat(this.suggestTime);
            dest.writeString(this.distanceKilo);
        }

        protected ListBean(Parcel in) {
            this.id = in.readString();
            this.$type = in.readString();
            this.infoId = in.readString();
            this.title = in.readString();
            this.titleEn = in.readString();
            this.address = in.readString();
            this.imageUrl = in.readString();
            this.description = in.readString();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.suggestTime = in.readFloat();
            this.distanceKilo = in.readString();
        }

        /**
         * Used by DetailBean's createTypedArrayList to rebuild each stop, as well as by Android's
         * own lookup by name.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
