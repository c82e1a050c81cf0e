/*
 * Turns Retrofit responses and failures into one outcome on an ICommResponse: onSuccess with the
 * body, or onError, often after a toast. onResponse filters HTTP codes through handlerHttpError,
 * then treats only 200 as success; onFailure classifies the throwable in handleThrowable, then
 * signals onError.
 */
package com.solrilix.travel.net.responses;

import android.text.TextUtils;

import com.common.lib.BuildConfig;
import com.common.lib.util.ToastInstance;
import com.common.lib.util.systemutil.Log;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

/**
 * <p>
 * 描述：网络请求结果处理
 */

public class CommResponseHandler {
    private ICommResponse commResponse;

    public CommResponseHandler(ICommResponse commResponse) {
        this.commResponse = commResponse;
    }

    public <T> void onResponse(Call<T> call, Response<T> response) {
        // Filtered codes such as 503 or 401 end here with onError and no body processing; 401
        // shows no toast.
        if (handlerHttpError(response, true)) {
            commResponse.onError();
            return;
        }
        if (response.code() == 200) {
            try {
                T t = response.body();
                // Bodies of URLs ending in pdf or jpg are not serialized to the log; any other
                // body is converted with JsonUtils first.
                if (!response.raw().request().url().toString().endsWith("pdf")&&!response.raw().request().url().toString().endsWith("jpg")) {
                    Log.netResultE("response data：" + JsonUtils.toJson(t));
                }
                // With isAllowNull false, a null body or an empty String body becomes onError;
                // with it true, both reach onSuccess.
                if (!commResponse.isAllowNull() && t == null) {
                    commResponse.onError();
                    return;
                }
                if (!commResponse.isAllowNull()) {
                    if (t instanceof String && TextUtils.isEmpty((String) t)) {
                        commResponse.onError();
                        return;
                    }
                }
                // Exceptions thrown inside onSuccess are caught below too, so a failing subclass
                // handler ends in onError as well.
                commResponse.onSuccess(t);
            } catch (NullPointerException ne) {
                Log.netError("onResponse：" + ne.getMessage());
                if (BuildConfig.DEBUG) {
                    ToastInstance.getInstance().showLongToast("空指针异常");
                }
                ne.printStackTrace();
                commResponse.onError();
            } catch (Exception e) {
                e.printStackTrace();
                ToastInstance.getInstance().showLongToast("处理数据异常");
                commResponse.onError();
            }
        } else {
            showErrorToast(response);
            commResponse.onError();
        }
    }

    public <T> void onFailure(Call<T> call, Throwable t) {
        // A cancelled call skips classification and toasts; the observers pass a null call, so
        // they never take this branch.
        if (call != null && call.isCanceled()) {
            commResponse.onError();
            return;
        }
        handleThrowable(call, t);
        t.printStackTrace();
        commResponse.onError();
    }

    /**
     * Shows no toast unless onError(String) throws; then it toasts and calls onError(String) again
     * with a second message.
     */
    private void showErrorToast(Response response) {
        try {
            commResponse.onError("数据处理错误");
        } catch (Exception e) {
            ToastInstance.getInstance().showLongToast("处理错误数据异常");
            commResponse.onError("处理错误数据异常");
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the code is fully handled here: 502, 503, 504, 404, 403 and 666 each show
     * a toast, and 401 is swallowed silently when is401SetLogin is true. Any other code, including
     * 200, returns false.
     */
    private boolean handlerHttpError(Response response, boolean is401SetLogin) {
        if (response.code() == 503) {
            ToastInstance.getInstance().showLongToast("503 服务器不可用异常");
            return true;
        }
        if (response.code() == 502) {
            ToastInstance.getInstance().showLongToast("502 Bad Gateway");
            return true;
        }
        if (response.code() == 504) {
            ToastInstance.getInstance().showLongToast("504 Gateway Timeout");
            return true;
        }
        if (response.code() == 404) {
            ToastInstance.getInstance().showLongToast("404 服务器找不到异常");
            return true;
        }
        if (response.code() == 403) {
            ToastInstance.getInstance().showLongToast("403 服务器没有权限异常");
            return true;
        }
        if (response.code() == 666) {
            ToastInstance.getInstance().showLongToast("连接内网中请稍候再试");
            return true;
        }
        if (response.code() == 401 && is401SetLogin) {
            return true;
        }
        return false;
    }

    public void handleThrowable(Call call, Throwable t) {
        Log.netError("handleThrowable：" + t.getMessage());
        // The rxjava2 HttpException is tested before retrofit2.HttpException, so its instances get
        // the code table and error-message path rather than the generic network toast.
        if (t instanceof HttpException) {
            HttpException exception = (HttpException) t;
            if (handlerHttpError(exception.response(), true)) {
                return;
            }

            showErrorToast(exception.response());
        } else if (t instanceof retrofit2.HttpException) {
            retrofit2.HttpException exception = (retrofit2.HttpException) t;
            // Release builds append the HTTP code, e.g. a 500 shows 网络异常:500; debug builds show
            // the text alone.
            if (BuildConfig.DEBUG) {
                ToastInstance.getInstance().showShortToast("网络异常");
            } else {
                ToastInstance.getInstance().showLongToast("网络异常" + ":" + (exception.code()));
            }

        } else if (t instanceof ConnectException || t instanceof UnknownHostException) {
            ToastInstance.getInstance().showLongToast("网络连接异常");
        } else if (t instanceof IOException) {
            ToastInstance.getInstance().showLongToast("网络连接超时");
        } else if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException
                || t instanceof IllegalStateException) {
            ToastInstance.getInstance().showLongToast("解析异常");
        } else if (t instanceof IllegalArgumentException) {
            ToastInstance.getInstance().showLongToast("类型转换异常：" + t.getMessage());
        } else if (t instanceof CertificateException || t instanceof CertPathValidatorException) {
            ToastInstance.getInstance().showLongToast("HTTPS证书异常");
        } else {
            // Debug builds add the request URL and the full stack trace to the toast; release
            // builds add only the URL.
            if (BuildConfig.DEBUG) {
                if (call != null) {
                    StringWriter errors = new StringWriter();
                    t.printStackTrace(new PrintWriter(errors));
                    ToastInstance.getInstance().showLongToast("未知异常：" + "call:" + call.request().url() + errors.toString());
                } else {
                    ToastInstance.getInstance().showLongToast("未知异常");
                }
            } else {
                if (call != null) {
                    ToastInstance.getInstance().showLongToast("未知异常：" + "call:" + call.request().url());
                } else {
                    ToastInstance.getInstance().showLongToast("未知异常");
                }
            }
        }
    }
}
