/*
 * Keeps metro-map state in one shared instance: a key held in memory and mirrored into CldSetting,
 * a list of added cities, and the PNG map images stored as CldMetroMapPNGDataDB rows. saveMetroPng
 * writes images in bulk. getMetroPng reads them back per city and rejects the whole result when
 * any row lacks image bytes or fails its CRC check.
 */
package com.belbetra.ols.module.metro;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.DbException;
import com.belbetra.db.utils.DbUtils;
import com.belbetra.log.CldLog;
import com.belbetra.ols.module.metro.bean.CldMetroMapPNGDataDB;
import com.belbetra.ols.module.metro.bean.CldMetroSupportCity;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldAlg;

import java.util.ArrayList;
import java.util.List;

public class CldDalKMetro {

	private static CldDalKMetro instance;
	private String cldKMetroKey;
	/**
	 * Starts empty; setLstOfAddCity replaces the reference rather than copying the list.
	 */
	private List<CldMetroSupportCity> lstOfAddCity= new ArrayList<CldMetroSupportCity>();
	
	public List<CldMetroSupportCity> getLstOfAddCity() {
		return lstOfAddCity;
	}

	public void setLstOfAddCity(List<CldMetroSupportCity> lstOfAddCity) {
		this.lstOfAddCity = lstOfAddCity;
	}

	private CldDalKMetro() {

    }
    /**
     * The inner null check under the class lock stops two threads that both saw null from building
     * two instances.
     */
    public static CldDalKMetro getInstance() {
        if (instance == null) {
            synchronized (CldDalKMetro.class) {
                if (instance == null) {
                	instance = new CldDalKMetro();
                }
            }
        }
        return instance;
    }
    
    /**
     * A null or empty in-memory key falls back to the value stored under CldKMetroKey. Once
     * setCldKMetroKey has stored a key, it survives a restart.
     */
    public String getCldKMetroKey() {
    	if (!TextUtils.isEmpty(this.cldKMetroKey)) {
    		return this.cldKMetroKey;
    	} else {
    		return CldSetting.getString("CldKMetroKey");
    	}
    }
    public void setCldKMetroKey(String cldKMetroKey) {
    	this.cldKMetroKey = cldKMetroKey;
    	CldSetting.put("CldKMetroKey", this.cldKMetroKey);
    }
    
    public void saveMetroPng(List<CldMetroMapPNGDataDB> lst) {
    	DbUtils.save(lst);
    }
    /**
     * Returns null when the query yields null or when any row is rejected. If the query throws, it
     * returns the initial empty list.
     */
    public List<CldMetroMapPNGDataDB> getMetroPng(int cityID) {
    	List<CldMetroMapPNGDataDB> lst = new ArrayList<CldMetroMapPNGDataDB>();
    	try {
    		lst = DbUtils.getInstance().findAll(
    			Selector.from(CldMetroMapPNGDataDB.class).where(WhereBuilder.create("cityId", "=", cityID)));
    		if(lst != null) {
    			for(int indx = 0; indx < lst.size(); indx ++) {
    				CldMetroMapPNGDataDB item = lst.get(indx);
    				if(item.pngData == null) {
    					CldLog.e("ols_metro", "locdata miss!");
    					return null;
    				}
    				if(item.checkNum != CldAlg.getCrcValue(item.pngData)) {
    					CldLog.e("ols_metro", "get locdata check failed!");
    					return null;
    				}
    			}
    		}
    	} catch (DbException e) {
			e.printStackTrace();
		}
    	return lst;
    }
}
