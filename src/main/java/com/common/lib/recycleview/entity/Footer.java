package com.common.lib.recycleview.entity;

/**
 * The load-more row under a list. type: 1 loading the next page, 2 no network, 3 everything is
 * loaded, 4 loading failed.
 */
public class Footer {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
