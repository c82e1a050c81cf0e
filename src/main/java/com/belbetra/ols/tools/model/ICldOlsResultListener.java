package com.belbetra.ols.tools.model;

/**
 * Told of an online service's answer.
 */
public interface ICldOlsResultListener {
	void onGetResult(CldErrCode errCode);
}
