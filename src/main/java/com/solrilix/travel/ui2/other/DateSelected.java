/*
 * Holds a chosen date range as two full date strings, two short date strings and a day count, and
 * lets it travel between Android components as a Parcelable. Nothing here derives one value from
 * another or checks that the strings agree with each other or with the count, so callers must keep
 * all five consistent themselves.
 */
package com.solrilix.travel.ui2.other;

import android.os.Parcel;
import android.os.Parcelable;

public class DateSelected implements Parcelable {


    /**
     * 开始日期
     */
    private String startDate;

    /**
     * Short form of the start date, set separately from startDate; the class never fills it in on
     * its own.
     */
    private String startSimpleDate;

    /**
     * 结束日期
     */
    private String endDate;
    private String endSimpleDate;

    public String getStartSimpleDate() {
        return startSimpleDate;
    }

    public void setStartSimpleDate(String startSimpleDate) {
        this.startSimpleDate = startSimpleDate;
    }

    public String getEndSimpleDate() {
        return endSimpleDate;
    }

    public void setEndSimpleDate(String endSimpleDate) {
        this.endSimpleDate = endSimpleDate;
    }

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    /**
     * Number of days in the range, stored exactly as given; it stays zero if never set.
     */
    private int dateCount;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.startSimpleDate);
        dest.writeString(this.endSimpleDate);
        dest.writeInt(this.dateCount);
    }

    public DateSelected() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: start, end, short
     * start, short end, then the count.
     */
    protected DateSelected(Parcel in) {
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.startSimpleDate = in.readString();
        this.endSimpleDate = in.readString();
        this.dateCount = in.readInt();
    }

    public static final Parcelable.Creator<DateSelected> CREATOR = new Parcelable.Creator<DateSelected>() {
        @Override
        public DateSelected createFromParcel(Parcel source) {
            return new DateSelected(source);
        }

        @Override
        public DateSelected[] newArray(int size) {
            return new DateSelected[size];
        }
    };
}
