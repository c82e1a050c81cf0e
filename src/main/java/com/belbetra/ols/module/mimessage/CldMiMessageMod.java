/*
 * Sets up the message module; only init does work, dropping the message table when the stored
 * schema version is below messageDbVer.
 */
package com.belbetra.ols.module.mimessage;

import com.belbetra.db.utils.DbException;
import com.belbetra.db.utils.DbUtils;
import com.belbetra.log.CldLog;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnityDB;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.setting.CldSetting;

/**
 * @Description: 消息管理服务初始化
 */
public class CldMiMessageMod extends CldOlsInitMod {

	private final int messageDbVer = 1;
	@Override
	public int init(Object obj) {
		// The default 0 is below 1, so the first run drops the table; after that, 1 is stored and
		// later runs keep the table.
		int lastMessageDbVer = CldSetting.getInt("ols_messageDb_ver", 0);
		if(lastMessageDbVer < messageDbVer) {
			try {
				CldLog.w("ols_message", "message db changed! drop table!");
				DbUtils.getInstance().dropTable(CldKMessageEnityDB.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		CldSetting.put("ols_messageDb_ver", messageDbVer);
		return 0;
	}

	@Override
	public void initOnlineData(Object obj) {

	}

}
