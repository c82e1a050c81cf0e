package com.solrilix.travel.module;

import java.util.List;

/**
 * One page of the user's trips, as the trip list request answers it.
 */
public class TripBeanInfo {

    private List<TripBean> content;

    public List<TripBean> getContent() {
        return content;
    }

    public void setContent(List<TripBean> content) {
        this.content = content;
    }
}
