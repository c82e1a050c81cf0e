package com.engine.sdk.library.wheelview;

/**
 * A province (or city) offered on a wheel, by name.
 */
public class ProviceBean {
    public String name;
}
