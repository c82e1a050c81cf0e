/*
 * Builds request maps and bodies from varargs given as alternating key and value. bodyOf
 * serializes those pairs to JSON with a shared Gson, which is created lazily unless setGson has
 * supplied one.
 */
package com.engine.sdk.net;

import android.util.ArrayMap;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 网络请求工具类
 *
 */
@SuppressWarnings("unused")
public class ApiUtils {
    /**
     * Shared by all calls; setGson replaces it, and getGson creates a default instance on first
     * use if none was set.
     */
    private static Gson gson;

    public static void setGson(Gson gson) {
        ApiUtils.gson = gson;
    }

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static Map<String, String> mapOf(String... params) {
        Map<String, String> map = new ArrayMap<>(params.length / 2);
        // The loop advances i twice per pass, so ("a","1","b","2") gives {a=1, b=2}. An odd count
        // throws ArrayIndexOutOfBoundsException at the final ++i, and a repeated key keeps its
        // last value.
        for (int i = 0; i < params.length; i++) {
            map.put(params[i], params[++i]);
        }
        return map;
    }

    public static Map<Object, Object> mapOf(Object... params) {
        Map<Object, Object> map = new ArrayMap<>(params.length / 2);
        for (int i = 0; i < params.length; i++) {
            map.put(params[i], params[++i]);
        }
        return map;
    }

    /**
     * 返回body.  key,value,key,value的顺序传入就好
     */
    public static RequestBody bodyOf(Object... params) {
        Map<Object, Object> map = new ArrayMap<>(params.length / 2);
        for (int i = 0; i < params.length; i++) {
            map.put(params[i], params[++i]);
        }
        return bodyOf(getGson().toJson(map));
    }

    public static RequestBody bodyOf(String string) {
        MediaType JSON = MediaType.parse("application/x-www-form-urlencoded");
        return RequestBody.create(JSON, string);
    }
}
