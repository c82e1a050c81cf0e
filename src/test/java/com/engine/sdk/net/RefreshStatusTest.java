/*
 * Parses page answers into ApiPageResp<String> and wraps their data in RefreshStatus. The tests
 * show page 1 means refresh and later pages append. They also show that more loading is wanted
 * until pageIndex reaches totalPage, and that the list holds that page's items only.
 */
package com.engine.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Arrays;

import org.junit.Test;

/** Paging state from a page answer: page 1 refreshes, more pages load until the last. */
public class RefreshStatusTest {

    /**
     * RefreshStatus is built from the page data alone, not the whole answer.
     */
    private static RefreshStatus<String> statusOf(String body) {
        ApiPageResp<String> resp = JSON.parseObject(body, new TypeReference<ApiPageResp<String>>() {});
        return new RefreshStatus<>(resp.getData());
    }

    @Test
    public void firstPageRefreshesAndWantsMore() {
        // Page 1 replaces the list, and 3 total pages leave more to load.
        RefreshStatus<String> status = statusOf("{\"code\":\"200\",\"data\":{\"pageIndex\":1,\"totalPage\":3,\"pageData\":[\"a\",\"b\"]}}");

        assertTrue(status.isRefresh());
        assertTrue(status.isNeedLoadMore());
        assertEquals(Arrays.asList("a", "b"), status.getList());
    }

    @Test
    public void middlePageAppendsAndLastPageStops() {
        // Page 2 of 3 appends to the list rather than refreshing, and still wants more.
        RefreshStatus<String> middle = statusOf("{\"code\":\"200\",\"data\":{\"pageIndex\":2,\"totalPage\":3,\"pageData\":[\"c\"]}}");
        assertFalse(middle.isRefresh());
        assertTrue(middle.isNeedLoadMore());

        // Page 3 of 3 is the last, so no more loading, and getList holds just that page's "d".
        RefreshStatus<String> last = statusOf("{\"code\":\"200\",\"data\":{\"pageIndex\":3,\"totalPage\":3,\"pageData\":[\"d\"]}}");
        assertFalse(last.isRefresh());
        assertFalse(last.isNeedLoadMore());
        assertEquals(Arrays.asList("d"), last.getList());
    }
}
