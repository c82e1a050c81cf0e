/*
 * Calls each getter of a non-null CldLocation and discards every value, as a listing of what a
 * location result exposes; it changes no state.
 */
package com.belbetra.activity;

import com.belbetra.location.CldLocation;
import com.belbetra.location.ICldLocationListener;

	class LocationGetterListener implements ICldLocationListener {
		@Override
		public void onReceiveLocation(CldLocation location) {
			 // A null location is skipped, so no getter is ever called on it.
			 if (null != location) {
				location.getAltitude();//海拔
				location.getLatitude();//纬度
				location.getLongitude();
				location.getAccuracy();//定位精度
				location.getBearing();//该定位结果的方向
				location.getSpeed();//该定位结果的速度
				location.getTime();//返回该定位结果的utc时间值
				location.getAddress();//获得该定位结果的地址
				location.getAdCode();//获得该定位结果的城市adcode
				location.getDistrict();//获得该定位结果的城市区县
				location.getCity();//获得该定位结果的城市
				location.getCityCode();//获得该定位结果的城市citycode
				location.getProvince();//获得该定位结果的城市province
			}
		}
	}
