/*
 * Plans a truck route through the engine's online interface and, for company tasks, through a
 * corporate delivery service. initParams pushes truck settings to the engine, and calcRoute builds
 * online parameters to get a route URL. When the plan has corpRouteInfo, calcRoute sends that URL
 * to the service, imports the returned route package and updates CorpRouteCache. onPlanSuccess
 * records the destination in history, selects the route and requests the company's road limits.
 * The shared truckSetting weight is overwritten around each engine call and then restored.
 */
package com.belbetra.nv.hy.company;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.CorpRouteInfo;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.task.RoutePlanTask;
import com.belbetra.nv.screen.MapScreenState;
import com.belbetra.ols.module.delivery.CldKDeliveryAPI;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class EnterpriseRoutePlanTask extends RoutePlanTask {

	/**
	 * Kept for the task's life; calcRoute only ever sets its TMC and multi-route flags to true,
	 * never back to false.
	 */
	protected HPRoutePlanAPI.HPOnLineRouteParams onlineRouteParams = new HPRoutePlanAPI.HPOnLineRouteParams();
	/**
	 * Starts true and changes only after a corporate package import succeeds.
	 */
	private boolean routeFound = true;
	
	public EnterpriseRoutePlanTask(RoutePlanParam param) {
		super(param);
	}
	
	@Override
	protected void initParams() {
		HPOSALDefine.HPTruckSetting hpTruckSetting = planParam.truckSetting;
		if (hpTruckSetting != null) {
			// The weight is saved so the shared truck setting can be restored once both engine
			// calls have read their masked values.
			short iWeight = hpTruckSetting.iWeight;
			// setParams gets weight 1 unless useTruckWeight or useWeightInRule is set;
			// setTruckParams gets 1 whenever useTruckWeight is false.
			if (!planParam.useTruckWeight&&!planParam.useWeightInRule) {
				hpTruckSetting.iWeight = 1;
			}
			routePlanAPI.setParams(3, hpTruckSetting);
			routePlanAPI.setTruckCalcRouteRule(0);
			if(!planParam.useTruckWeight){
				hpTruckSetting.iWeight=1;
			}else{
				hpTruckSetting.iWeight=iWeight;
			}
			routePlanAPI.setTruckParams(hpTruckSetting);
			hpTruckSetting.iWeight = iWeight;
		}
		// The parent's setup runs only after the truck parameters are in place.
		super.initParams();
		
	}
	
	@Override
	protected void onPlanSuccess() {
	
		// Route limits are reset before the parent's success handling runs.
		CldRouteLimit.getInstance().reset();
		super.onPlanSuccess();
		HPHistoryPositionAPI.HPHistoryPositionItem historyPosition = new HPHistoryPositionAPI.HPHistoryPositionItem();
		historyPosition.eType = 3;
		historyPosition.eSourceType = 1;
		HPDefine.HPWPoint ptendPoint = new HPDefine.HPWPoint();
		ptendPoint.x = planParam.destination.getPoint().x;
		ptendPoint.y = planParam.destination.getPoint().y;
		
		if(!TextUtils.isEmpty(planParam.destination.uiName)){
			historyPosition.uiName = planParam.destination.uiName;
		}else{
			// A fixed fallback name is stored when the destination name is null or empty.
			historyPosition.uiName = "\u9366\u677f\u6d58\u6d93\u5a44\u6b91\u9410\ufffd";
		}
		historyPosition.setPoint(ptendPoint);

		CldNvBaseEnv.getHpSysEnv()
				.getHistoryPositionAPI().addItem(historyPosition);
		CorpRouteInfo corpRouteInfo = planParam.corpRouteInfo;
		// The corp limit is requested only when planParam.corpRouteInfo is set. The route is
		// selected before requestCorpLimit reads road UIDs.
		CldRoute.selectMulRoute(1);
		if (corpRouteInfo != null) {
			CorpLimitRouter.getInstance().requestCorpLimit(corpRouteInfo.corpId);
		}
		// Runs after route selection and the limit request.
		CldRoute.mulRouteCachePlanSync();
	
	}
	@Override
	protected int calcRoute() {
		int ret = 0;
		HPDefine.HPString urldata = new HPDefine.HPString();
		onlineRouteParams.setStart(planParam.start);
		onlineRouteParams.setDest(planParam.destination);
		// Bits map to flags: 0x20 sets downloadTMC, 0x08 sets isMulti, and useTMC needs both 0x20
		// and 0x10, so planFlags 0x31 sets downloadTMC and useTMC.
		if ((planParam.planFlags & 0x20) == 0x20) {
			onlineRouteParams.downloadTMC = true;
		}
		if ((planParam.planFlags & 0x08) == 0x08) {
			onlineRouteParams.isMulti = true;
		}
		if ((planParam.planFlags & 0x30) == 0x30) {
			onlineRouteParams.useTMC = true;
		}
		// 获取 车标点的角度
		HPMapAPI.HPMapCarIconInfo hpCarIconInfo = new HPMapAPI.HPMapCarIconInfo();
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// The car heading is read only once a map view or GL surface exists; otherwise
		// hpCarIconInfo keeps its defaults.
		if (CldMapApi.isMapViewCreated || MapScreenState.getInstance().isGLCreated) {
			mapView.getCarIconInfo(true, false, hpCarIconInfo);
		}
		CldLocator.GPSInfo locInfo = CldLocator.getGpsInfo();
		// The car heading is sent only above speed 8; below that, or with no GPS fix, direction is
		// -1.
		if (locInfo != null && locInfo.dSpeed > 8) {
			onlineRouteParams.direction = hpCarIconInfo.iCarDir;
		} else {
			onlineRouteParams.direction = -1;
		}
		onlineRouteParams.eRpCondition = (byte) planParam.condition;
		ArrayList<HPRoutePlanAPI.HPRPPosition> passList = planParam.passList;
		ArrayList<HPRoutePlanAPI.HPRPPosition> avoidList = planParam.avoidList;
		if (passList != null) {
			// The size is cast to short, so a list of 32768 entries wraps negative and is skipped
			// by the check below.
			short numOfPass = (short) passList.size();
			if (numOfPass > 0) {
				// 设置途径点数目
				onlineRouteParams.numOfPass = (short) numOfPass;
				HPRoutePlanAPI.HPRPPosition[] params = new HPRoutePlanAPI.HPRPPosition[numOfPass];
				for (int i = 0; i < params.length; i++) {
					params[i] = passList.get(i);
				}

				onlineRouteParams.setPass(params);
			}
		}
		if (avoidList != null) {
			short numOfAvoid = (short) avoidList.size();
			if (numOfAvoid > 0) {
				// 设置避让点数目
				onlineRouteParams.numOfAvoid = (short) numOfAvoid;
				HPRoutePlanAPI.HPRPPosition[] avoid = new HPRoutePlanAPI.HPRPPosition[numOfAvoid];
				for (int i = 0; i < avoid.length; i++) {
					avoid[i] = avoidList.get(i);
				}
				onlineRouteParams.setAvoid(avoid);
			}
		}
		HPOSALDefine.HPTruckSetting hpTruckSetting = planParam.truckSetting;
		if (hpTruckSetting != null) {
			// As in initParams, weight becomes 1 unless useTruckWeight is set, and the saved value
			// is restored afterwards.
			short iWeight = hpTruckSetting.iWeight;
			if (!planParam.useTruckWeight) {
				hpTruckSetting.iWeight = 1;
			}
			onlineRouteParams.setTruckSetting(hpTruckSetting);
			hpTruckSetting.iWeight = iWeight;
		}
		// ret is the URL result, and urldata holds the URL text sent to the corporate service as
		// baseData.
		ret = routePlanAPI.getRouteURL(onlineRouteParams,
				urldata);

		String baseData = urldata.getData();
		CldLog.i(CldRoute.TAG, "getRouteURL:" + baseData);
		CldLog.i(CldRoute.TAG, "getRouteURL ret:" + ret);

		
		if (planParam.corpRouteInfo != null) {
			/*
			 * 企业版算路
			 */
			CorpRouteInfo info = planParam.corpRouteInfo;
			CldSapKDeliveryParam.CldCorpRouteInfo cldInfo=CorpRouteCache.getRouteInfo();
			CldSapKDeliveryParam.CldDeliCorpRoutePlanResult result=null;
			// While guiding with a cached corporate route, its route and navigation IDs are sent;
			// otherwise both are 0.
			if (CldGuide.isGuiding()&&cldInfo != null) {
				result = CldKDeliveryAPI.getInstance().requestCorpRoutePlan(
						1, info.corpId, info.taskId,cldInfo.routeid,cldInfo.naviid,0,
						baseData);
			} else {
				result = CldKDeliveryAPI.getInstance().requestCorpRoutePlan(
						1, info.corpId, info.taskId,0,0,0,
						baseData);
			}
			if (result == null) {
				return -1;
			}
			
			// If URL creation failed, the service's errCode is returned instead of the engine's
			// code.
			if (ret != 0) {
				CldLog.i(CldRoute.TAG, "onGetCorpRoutePlan ret:"+result.errCode);
				return result.errCode;
			}
			
			CldLog.i(CldRoute.TAG, "onGetCorpRoutePlan ret:"+result.errCode);
			// A package is imported only when it is longer than 64 bytes; a null or shorter
			// package makes this return -1.
			if (result.rpData != null&&result.rpData.length>64) {
				ret = routePlanAPI.importRoutePackage(
						onlineRouteParams, result.rpData,
						result.rpData.length);
				CldLog.i(CldRoute.TAG, "cal importRoutePackage ret:"+ret);
				CldLog.i(CldRoute.TAG, "cal result.routeInfo:"+result.routeInfo);
				if (ret == 0) {
					// The cache is cleared before the new values are set; enterpriseRouteValid
					// becomes true only when isRoute is 1 and routeInfo is present.
					CorpRouteCache.clear();
					routeFound=result.isRoute==1&&result.routeInfo!=null?true:false;
				
					if(result.routeInfo!=null){
						CorpRouteCache.setRouteInfo(result.routeInfo);
					}
					CorpRouteCache.enterpriseRouteValid=routeFound;
					CorpRouteCache.corpId=info.corpId;
					// 文件已存在时保存路线数据
					File fileOutPut = new File(CldNvBaseEnv.getAppPath()+"/enterPrise.ums");
					if (fileOutPut.exists()) {
					
						FileOutputStream fileOutputStream = null;
						try {
							fileOutputStream = new FileOutputStream(
									fileOutPut);
							fileOutputStream.write(result.rpData,
									0, result.rpData.length);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (fileOutputStream != null) {
								try {
									fileOutputStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					return ret;
				}
			} else {
				if (result.rpData == null) {
					CldLog.i(CldRoute.TAG, "requestCorpRoutePlan :result.rpData is empty!");
				}
				return -1;
			}
			
			// Reached only when the import failed; the engine's error details fill the caller's
			// holder if it supplied one.
			HPRoutePlanAPI.HPRPErrorInfo hpRpErrorInfo = planParam.errorInfo;
			if (hpRpErrorInfo != null) {
				routePlanAPI.getErrorInfo(hpRpErrorInfo);
				CldLog.i(CldRoute.TAG, "cal errInfo.getRpRet:"+hpRpErrorInfo.lRpRet);
			}
		}
		// Without corpRouteInfo this is the URL result, and no route package is imported here.
		return ret;
	}
}
