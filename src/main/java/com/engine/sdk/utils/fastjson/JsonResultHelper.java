/*
 * Wraps a parsed JSON object and reads fields from it as strings, returning empty strings for
 * absent keys. Both constructors fall back to an empty object when given null, and the text
 * constructor does the same for unparsable text, so the getters work on a map in those cases.
 */
package com.engine.sdk.utils.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.mym.plog.PLog;

public class JsonResultHelper implements Helper {
    /**
     * Parsed payload that every getter reads; set once by a constructor.
     */
    private JSONObject objects = null;

    public JsonResultHelper(String json) {
        if (json != null) {
            try {
                objects = JSON.parseObject(json);
            } catch (Exception e) {
                objects = JSON.parseObject("{}");
                PLog.e("json 返回错误");
                e.printStackTrace();
            }
        } else {
            objects = JSON.parseObject("{}");
        }
    }

    public JsonResultHelper(JSONObject obj) {
        if (obj == null) {
            objects = JSON.parseObject("{}");
        }else {
            objects = obj;
        }
    }

    @Override
    public String getResMsg() {
        return objects != null && objects.containsKey("errorMessage")? String.valueOf(objects.get("errorMessage")) : "";
    }

    @Override
    public String getContentByKey(String key) {
        if (objects == null){
            return "";
        }
        if(objects.containsKey(key)){
            try {
                // String.valueOf gives the text "null" for a present key holding null, and decimal
                // text for numbers, e.g. 200 becomes "200".
                return String.valueOf(objects.get(key));
            }catch (Exception e){
                e.printStackTrace();
                return "";
            }
        }else{
            return "";
        }
    }

    @Override
    public String getResCode() {
        return objects != null && objects.containsKey("code") ? String.valueOf(objects.get("code")) : "";
    }
}
