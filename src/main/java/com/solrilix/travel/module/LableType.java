package com.solrilix.travel.module;

/**
 * One label of a ticket or spot, parsed from the record's "json" text, an array such as
 * [{"type":1,"name":"..."}]. The type (1, 2 or 3) picks the label's look.
 */
public class LableType {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
