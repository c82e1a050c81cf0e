package com.solrilix.travel.ui2.trip.detail.module;

import com.common.lib.util.systemutil.DateTimeUtil;
import com.common.lib.util.spannable.SpanUtils;
import com.solrilix.travel.module.TicketBean;

import java.util.List;

/**
 * A header row of the trip detail list. Type 1 introduces one day (its index, start time and the
 * route through its stops); type 2 titles a group of places near the trip (name and records).
 */
public class TripDetailInfo {

    private int type;
    private int inday;
    private long startTime;
    private String trips;
    private String name;
    private List<TicketBean.RecordsBean> recordsBeans;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The day's index in the trip, 0 for the first day.
     */
    public int getInday() {
        return inday;
    }

    public void setInday(int inday) {
        this.inday = inday;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTrips() {
        return trips;
    }

    public void setTrips(String trips) {
        this.trips = trips;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TicketBean.RecordsBean> getRecordsBeans() {
        return recordsBeans;
    }

    public void setRecordsBeans(List<TicketBean.RecordsBean> recordsBeans) {
        this.recordsBeans = recordsBeans;
    }

    /**
     * The day's title: its number in bold, then its date, e.g. "第2天 03月16日" for inday 1.
     */
    public CharSequence getDay() {
        return new SpanUtils()
                .append("第" + (inday + 1) + "天").setBold()
                .append(" " + DateTimeUtil.formatDateTime(startTime, "MM月dd日"))
                .create();
    }
}
