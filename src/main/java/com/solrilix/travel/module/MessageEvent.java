package com.solrilix.travel.module;

/**
 * An EventBus event: a code saying what happened, plus an optional object that goes with it.
 */
public class MessageEvent {

    private int code;
    private Object object;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Returns this event, so it can be built and posted in one expression.
     */
    public MessageEvent setObject(Object object) {
        this.object = object;
        return this;
    }
}
