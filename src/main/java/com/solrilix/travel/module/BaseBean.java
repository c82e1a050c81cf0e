/*
 * Exposes an id and two titles through getters only; nothing in this class assigns them, so they
 * start null.
 */
package com.solrilix.travel.module;

public class BaseBean {

    private String _id;
    private String titleEn;
    private String title;

    public String get_id() {
        return _id;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitle() {
        return title;
    }
}
