package com.engine.sdk.utils.fastjson;

/**
 * Read access to one parsed JSON answer, as text.
 */
public interface Helper {

    String getResMsg();

    String getContentByKey(String key);

    String getResCode();
}
