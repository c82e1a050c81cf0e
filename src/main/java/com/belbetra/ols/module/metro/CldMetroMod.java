/*
 * Sets up the metro module. init drops the cached metro city table when the stored schema version
 * is older than metroVer. initOnlineData asks CldBllKMetro for its key and initialises that module
 * once the listener fires.
 */
package com.belbetra.ols.module.metro;

import com.belbetra.db.utils.DbException;
import com.belbetra.db.utils.DbUtils;
import com.belbetra.log.CldLog;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.module.metro.bean.CldMetroCityDataBase;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.setting.CldSetting;

/**
 * @Description: 城市地铁服务
 */
public class CldMetroMod extends CldOlsInitMod{
	
	private final int metroVer = 2;
	@Override
	public int init(Object obj) {
		// The default 1 is below metroVer 2, so a first install also drops the table; storing 2
		// afterwards makes later runs skip the drop.
		int lastMetroImageVer = CldSetting.getInt("ols_metroDb_ver", 1);
		if(lastMetroImageVer < metroVer) {
			try {
				CldLog.w("ols_metro", "metro db changed! drop table!");
				DbUtils.getInstance().dropTable(CldMetroCityDataBase.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		CldSetting.put("ols_metroDb_ver", metroVer);
		return 0;
	}

	@Override
	public void initOnlineData(Object obj) {
		//在线地铁初始化
		CldBllKMetro.getInstance().initKey(new CldOlsEnv.ICldOlsModuleInitListener() {
				
				@Override
				public void onInitReslut() {
					CldBllKMetro.getInstance().init(null);
				}
			});
	}

}
