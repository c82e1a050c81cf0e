package com.belbetra.ols.module.metro;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.DbException;
import com.belbetra.db.utils.DbUtils;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.module.metro.bean.CldMetroCityDataBase;
import com.belbetra.utils.CldTask;

import java.util.List;

/**
 * The metro service's online part: its key (kept by CldDalKMetro) and the metro cities the server
 * has, kept in the CldMetroCityDataBase table.
 */
public class CldBllKMetro {
	private static final String CITY_URL = "http://ols.navi.example/kmetro/get_city_list.php?key=";
	private static CldBllKMetro instance;

	public static synchronized CldBllKMetro getInstance() {
		if (instance == null) {
			instance = new CldBllKMetro();
		}
		return instance;
	}

	/** Asks the server for the metro key when none is kept, then tells listener (not when it can't be had). */
	public void initKey(final CldOlsEnv.ICldOlsModuleInitListener listener) {
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(CldDalKMetro.getInstance().getCldKMetroKey())) {
					String key = CldOlsEnv.requestKey("metro");
					if (key == null) {
						return;
					}
					CldDalKMetro.getInstance().setCldKMetroKey(key);
				}
				if (listener != null) {
					listener.onInitReslut();
				}
			}
		});
	}

	/**
	 * Refreshes the kept metro cities from the server's list. A city keeps its local image version;
	 * isUpdated tells whether that version is the server's.
	 */
	public void init(Object obj) {
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				String answer = CldHttpClient.get(CITY_URL + CldDalKMetro.getInstance().getCldKMetroKey());
				JSONObject json = answer == null ? null : JSON.parseObject(answer);
				if (json == null || json.getIntValue("errcode") != 0) {
					CldLog.e("ols_metro", "city list failed: " + answer);
					return;
				}
				List<CldMetroCityDataBase> citys = JSON.parseArray(json.getString("citys"), CldMetroCityDataBase.class);
				try {
					for (CldMetroCityDataBase city : citys) {
						List<CldMetroCityDataBase> kept = DbUtils.getInstance().findAll(Selector.from(CldMetroCityDataBase.class)
								.where(WhereBuilder.create("id", "=", city.cityId)));
						if (!kept.isEmpty()) {
							city.locVer = kept.get(0).locVer;
							city.locImgCount = kept.get(0).locImgCount;
						}
						city.isUpdated = city.locVer >= city.webVer;
					}
				} catch (DbException e) {
					e.printStackTrace();
					return;
				}
				DbUtils.save(citys);
			}
		});
	}
}
