/*
 * Pairs a name with a list position in public, mutable fields that the constructor fills.
 */
package com.solrilix.travel.module;

public class ActionObject {

    public String name;
    //所在列表的position
    public int position;

    public ActionObject(int position, String name) {
        this.name = name;
        this.position = position;
    }
}
