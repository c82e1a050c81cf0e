/*
 * Static factories that return a JsonResultHelper for raw text or an already parsed object; a null
 * argument still yields a helper over an empty object.
 */
package com.engine.sdk.utils.fastjson;

import com.alibaba.fastjson.JSONObject;

public class JsonResultUtils {

    public static final JsonResultHelper helper(String json){
        if(json == null){
            new JsonResultHelper("");
        }
        return new JsonResultHelper(json);
    }

    public static final JsonResultHelper helper(JSONObject object){
        if(object == null){
            new JsonResultHelper("");
        }
        return new JsonResultHelper(object);
    }
}
