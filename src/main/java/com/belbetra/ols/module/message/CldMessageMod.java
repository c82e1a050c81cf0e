/*
 * Startup step for the message table. If CldSetting holds no recorded version (read as 0), the
 * CldKMessage table is dropped and version 1 is then stored. initOnlineData passes null to
 * CldBllKMessage.initKey.
 */
package com.belbetra.ols.module.message;

import com.belbetra.db.utils.DbException;
import com.belbetra.db.utils.DbUtils;
import com.belbetra.log.CldLog;
import com.belbetra.ols.module.message.bean.CldKMessage;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.setting.CldSetting;

public class CldMessageMod extends CldOlsInitMod {
	private final String OLS_KMESSAGE_DB_VER = "ols_CldKmessage_db_ver";
	private final int kMessageDBVer = 1; // 数据库版本

	@Override
	public int init(Object obj) {

		int iDbVer = CldSetting.getInt(OLS_KMESSAGE_DB_VER, 0);
		if (iDbVer == 0) {// 未记录数据库版本时，删除本地消息表
			try {
				DbUtils.getInstance().dropTable(CldKMessage.class);
				CldLog.d("ols_msg", "drop loc Kmessage db!");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// The version is stored even when the drop failed, so the drop is not tried again on later
		// starts.
		CldSetting.put(OLS_KMESSAGE_DB_VER, kMessageDBVer);
		return 0;
	}

	@Override
	public void initOnlineData(Object obj) {
		CldBllKMessage.getInstance().initKey(null);
	}

	

}
