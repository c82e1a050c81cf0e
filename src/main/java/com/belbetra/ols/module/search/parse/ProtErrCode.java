/*
 * Carries a protocol result code and message and exposes them as a ProtCommon.ErrorCode status.
 * protParse re-derives that status from the protected fields, so values assigned to errorCode and
 * errorMessage after construction take effect only once protParse runs.
 */
package com.belbetra.ols.module.search.parse;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;

public class ProtErrCode {
    protected ProtCommon.ErrorCode status = null;
    protected int errorCode;
    protected String errorMessage;
    
    public ProtErrCode(){
        errorCode = 0;
        errorMessage = "success!";
        status = new ProtCommon.ErrorCode(errorCode, errorMessage);
    }
    public ProtErrCode(int errorCode, String errorMessage){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        status = new ProtCommon.ErrorCode(errorCode, errorMessage);
    }
    public void protParse(String url){
        // A nonzero code rebuilds status and drops the HTTP cache entry for url, so the failed
        // response is not served again from cache; a null or empty url skips the cache step.
        if (this.errorCode != 0) {  
            status = new ProtCommon.ErrorCode(this.errorCode, this.errorMessage);
            if(!TextUtils.isEmpty(url)) {
                CldLog.d("auth", "auth failed! clear cach!");
                CldHttpClient.removeCache(url);
            }
        } else {
            // On success an existing status is kept; a new one is built only if status is null.
            if(status == null) {
                status = new ProtCommon.ErrorCode(0, "success!");
            }
        }
    }
    public ProtCommon.ErrorCode getErrorcode() {
        return status;
    }
    
}
