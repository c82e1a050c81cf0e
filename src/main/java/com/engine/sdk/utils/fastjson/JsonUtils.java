/*
 * Thin static wrappers over fastjson that convert between JSON text and beans, lists or
 * string-keyed maps; parse errors are not caught here and reach the caller.
 */
package com.engine.sdk.utils.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;

public class JsonUtils {

    public static <T> T getObject(String json,Class<T> clazz){
        return JSON.parseObject(json,clazz);
    }

    public static String toJson(Object object){
        return JSON.toJSONString(object);
    }

    public static <T> ArrayList<T> getObjects(String json,Class<T> clazz){
        // The cast requires the list fastjson returns to be an ArrayList.
        return (ArrayList<T>) JSON.parseArray(json,clazz);
    }

    public static ArrayList<HashMap<String,String>> getKeyMapsList(String json){
        // The anonymous TypeReference subclass keeps the nested generic type at runtime, so
        // fastjson can build ArrayList and HashMap instances of the declared types.
        return JSON.parseObject(json, new TypeReference<ArrayList<HashMap<String,String>>>(){});
    }

    public static ArrayList<HashMap<String,Object>> getMapList(String json){
        return JSON.parseObject(json, new TypeReference<ArrayList<HashMap<String,Object>>>(){});
    }

    public static HashMap<String,String> getKeyMap(String json){
        return JSON.parseObject(json, new TypeReference<HashMap<String,String>>(){});
    }

}
