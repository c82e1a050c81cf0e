/*
 * Feeds ApiResp answers to an ApiSingleObserver through Single. Each answer arrives either as a
 * success value or as a retrofit HttpException whose error body holds the answer. Each test
 * records which callback ran, any "LOGOUT" event on the bus, and the latest toast. The tests run
 * under BaseApplication so the observer can show its toast.
 */
package com.engine.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.engine.sdk.app.BaseApplication;
import com.wtuadn.rxbus.RxBus;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;
import retrofit2.Response;

/** How an answer is routed: codes 401 and 501 log the user out, an empty code counts as success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ApiSingleObserverTest {

    /**
     * Holds the LOGOUT payloads received during this test, and the observer's callbacks as
     * "success data" or "failure code".
     */
    private final List<String> logouts = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private Disposable logoutWatch;

    @Before
    public void setUp() {
        // Subscribes before each test, and tearDown disposes the subscription so a finished test's
        // list stops collecting events.
        logoutWatch = RxBus.observe("LOGOUT", String.class).subscribe(logouts::add);
    }

    @After
    public void tearDown() {
        logoutWatch.dispose();
    }

    private ApiSingleObserver<String> observer() {
        return new ApiSingleObserver<String>() {
            @Override
            public void onApiSuccess(ApiResp<String> apiResp) {
                calls.add("success " + apiResp.getData());
            }

            @Override
            public void onApiFailure(ApiResp<String> apiResp) {
                calls.add("failure " + apiResp.getCode());
            }
        };
    }

    /**
     * Parses with a TypeReference, the same way ApiRespTest builds ApiResp<String>.
     */
    private static ApiResp<String> answer(String body) {
        return JSON.parseObject(body, new TypeReference<ApiResp<String>>() {});
    }

    @Test
    public void code401AnswerPostsLogoutAndFails() {
        // Single.just delivers synchronously, so the assertions can follow directly with no
        // waiting.
        Single.just(answer("{\"code\":\"401\",\"errorMessage\":\"登录已过期\"}")).subscribe(observer());

        assertEquals(1, logouts.size());
        assertEquals("failure 401", calls.get(0));
        // The answer's errorMessage is what the toast shows.
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void code501InHttpErrorBodyPostsLogout() {
        // The 501 sits inside the error body of an HTTP 500, so the logout comes from the body's
        // code, not from the HTTP status.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":\"501\",\"errorMessage\":\"请重新登录\"}");
        // The explicit type argument makes the error Single match the observer's ApiResp<String>
        // type.
        Single.<ApiResp<String>>error(new HttpException(Response.error(500, body))).subscribe(observer());

        assertEquals(1, logouts.size());
        assertEquals("failure 501", calls.get(0));
    }

    @Test
    public void emptyCodeIsHandledAsSuccessWithoutLogout() {
        // A body with no code reaches onApiSuccess here, even though ApiResp.isSuccess is false
        // for it. A 500 code reaches onApiFailure without posting a logout.
        Single.just(answer("{\"data\":{\"ok\":true}}")).subscribe(observer());
        Single.just(answer("{\"code\":\"500\",\"errorMessage\":\"库存不足\"}")).subscribe(observer());

        assertEquals("success {\"ok\":true}", calls.get(0));
        assertEquals("failure 500", calls.get(1));
        assertTrue(logouts.isEmpty());
    }
}
