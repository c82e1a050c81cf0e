package com.belbetra.nv.hy.impl;

import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.listener.ItfSets;

/**
 * Two vehicles are one truck when everything but their uid is equal.
 */
public class HyxComparator implements ItfSets.IHyxComparator {
	@Override
	public boolean compare(VehicleBean a, VehicleBean b) {
		if (a == null || b == null) {
			return a == b;
		}
		VehicleBean c = b.clone();
		c.uid = a.uid;
		return com.alibaba.fastjson.JSON.toJSONString(a).equals(com.alibaba.fastjson.JSON.toJSONString(c));
	}
}
