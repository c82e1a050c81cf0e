package com.belbetra.ols.tools.model;

/**
 * An online service's answer code and message (errCode 0: success).
 */
public class CldErrCode {
	public int errCode;
	public String errMsg;
}
