package com.engine.sdk.net;

/**
 * The envelope every server answer is parsed into with fastjson:
 * {"code":"200","msg":"...","errorMessage":"...","data":{...}}. Code "200" means success. With T
 * String, fastjson hands a nested data object or array over as its JSON text, which callers parse
 * again. A request that failed without a readable answer is wrapped through ApiResp(Throwable).
 */
public class ApiResp<T> {
    private static final String SUCCESS_CODE = "200";

    private String code;
    private String msg;
    private String errorMessage;
    private T data;
    private Throwable throwable;

    /**
     * For fastjson.
     */
    public ApiResp() {
    }

    public ApiResp(Throwable throwable) {
        this.throwable = throwable;
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "ApiResp{code=" + code + ", msg=" + msg + ", errorMessage=" + errorMessage
                + ", data=" + data + ", throwable=" + throwable + "}";
    }
}
