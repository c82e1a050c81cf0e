package com.belbetra.ols.module.message;

import android.text.TextUtils;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

/**
 * The message service's online part: its key, kept in CldSetting as "CldKMessageKey".
 */
public class CldBllKMessage {
	private static CldBllKMessage instance;

	public static synchronized CldBllKMessage getInstance() {
		if (instance == null) {
			instance = new CldBllKMessage();
		}
		return instance;
	}

	/** Asks the server for the message key when none is kept, then tells listener (not when it can't be had). */
	public void initKey(final CldOlsEnv.ICldOlsModuleInitListener listener) {
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(CldSetting.getString("CldKMessageKey"))) {
					String key = CldOlsEnv.requestKey("message");
					if (key == null) {
						return;
					}
					CldSetting.put("CldKMessageKey", key);
				}
				if (listener != null) {
					listener.onInitReslut();
				}
			}
		});
	}
}
