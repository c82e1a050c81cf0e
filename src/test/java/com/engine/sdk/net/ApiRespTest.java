/*
 * Parses raw server bodies into ApiResp<String> with fastjson and checks isSuccess for string and
 * numeric code 200, for other codes and for a missing code. It also checks that an object under
 * "data" arrives as JSON text. JsonResultHelper and JsonUtils can then read fields and lists from
 * that text.
 */
package com.engine.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.engine.sdk.utils.fastjson.JsonResultHelper;
import com.engine.sdk.utils.fastjson.JsonUtils;

import org.junit.Test;

/** Server bodies as fastjson parses them into ApiResp<String>, the way the Retrofit converter does. */
public class ApiRespTest {

    /**
     * The anonymous TypeReference subclass keeps the String type argument at runtime, so fastjson
     * knows the type of the data field.
     */
    private static ApiResp<String> parse(String body) {
        return JSON.parseObject(body, new TypeReference<ApiResp<String>>() {});
    }

    @Test
    public void code200IsSuccessAndDataComesAsJsonText() {
        // data holds an object while the field is a String, so it arrives as that object's JSON
        // text.
        ApiResp<String> resp = parse("{\"code\":\"200\",\"msg\":\"成功\",\"data\":{\"pages\":2,\"list\":[{\"id\":7,\"name\":\"古镇\"}]}}");

        assertTrue(resp.isSuccess());
        JsonResultHelper data = new JsonResultHelper(resp.getData());
        // Values come back as strings: the number 2 under "pages" reads as "2".
        assertEquals("2", data.getContentByKey("pages"));
        assertEquals("古镇", JsonUtils.getKeyMapsList(data.getContentByKey("list")).get(0).get("name"));
    }

    @Test
    public void numericCode200IsSuccessToo() {
        // The bare number 200 counts as success just like the string "200".
        assertTrue(parse("{\"code\":200,\"data\":\"token-1\"}").isSuccess());
        assertEquals("token-1", parse("{\"code\":200,\"data\":\"token-1\"}").getData());
    }

    @Test
    public void otherOrMissingCodesAreNotSuccess() {
        ApiResp<String> loggedOut = parse("{\"code\":\"401\",\"msg\":\"请先登录\",\"errorMessage\":\"请先登录\"}");
        assertFalse(loggedOut.isSuccess());
        assertEquals("401", loggedOut.getCode());
        assertEquals("请先登录", loggedOut.getErrorMessage());
        // JsonResultHelper reads the code straight from raw text, with no ApiResp involved.
        assertEquals("401", new JsonResultHelper("{\"code\":\"401\",\"errorMessage\":\"请先登录\"}").getResCode());

        assertFalse(parse("{\"code\":\"500\",\"errorMessage\":\"库存不足\"}").isSuccess());
        // A body without any code is not a success for ApiResp itself.
        assertFalse(parse("{\"data\":{}}").isSuccess());
    }
}
