/*
 * Fills in the map engine's screen, current-draw and display-control settings just before each map
 * redraw. OnBeforeUpdate first checks the environment and screen state. It then sizes the map
 * rectangle and derives the look-down angle, sky height, master rectangle and centre from the
 * angle view, orientation and whole-route mode. Layer, POI, floor-height and label options are
 * tuned by the current scale index, partly from MapExpConfigLoader. After handing the same four
 * objects to the controller's IMapUpdateListener, it may force angle view 2 while the location
 * result flag is 1, and calcLookDownAngle then interpolates a first-person look-down angle from a
 * per-scale table.
 */
package com.belbetra.nv.map;

import com.belbetra.log.CldLog;
import com.belbetra.nv.screen.MapScreenState;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.map.assist.CldMap3DRoadDispalyType;
import com.belbetra.nv.map.config.MapExpConfigLoader;
import com.belbetra.nv.map.config.MapExpControlParam;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.MapDisplaySetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGLAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;

import java.util.ArrayList;

/**
 * The angle-view save slot and the pass-bridge flag are static, so every instance shares them,
 * while the layer arrays belong to each instance.
 */
public class MapUpdateBeforeListener implements HPMapListener.HPOnBeforeUpdateInterface {

    /**
     * Look-down angle table indexed by scale index for calcLookDownAngle; the last entry applies
     * to every index from the second-to-last upward.
     */
    public final int[] mAngel_Std = {54, 54, 54, 54, 45};

    /**
     * Table used by the first-person branch: it starts at 87 for index 0 and drops to 54 at index
     * 1, so the angle changes steeply between the two finest scales.
     */
    public final int[] mAngel_FPP = {87, 54, 54, 54, 45};

    /**
     * Set true on each frame whose location query returns data 1 and false on any other frame; it
     * also opens the first-person branch in OnBeforeUpdate.
     */
    private static boolean passBridgeEffect = false;
    
    public static boolean isPassBridgeEffect(){
        return passBridgeEffect;
    }

    /**
     * Angle view saved before view 2 is forced; -1 means nothing is saved, so the restore runs
     * only once and then clears the slot.
     */
    private static int savedAngleView = -1;
    
    /**
     * These arrays are assigned to displayCtrl as they are, so the count field set beside them
     * must match their length; with emptyLayers the count is 0.
     */
    private int alternateBgLayers[] = new int[] {510, 12};
    private int bgLayers[] = new int[] {510, 12};
    private int emptyLayers[] = new int[] {};

    /**
     * Returns 1 and leaves the settings untouched when the environment, a settings object, the
     * screen state, its size or its map rectangle is missing; otherwise returns 0, also after a
     * caught exception, and any fields written before the exception keep their new values.
     */
    @Override
    public int OnBeforeUpdate(Object pCurrentDrawSetting, Object pScreenSetting, Object pDisplayCtrl,
            Object pThemeFile) {
        try {
            MapScreenState mapScreenState_ = MapScreenState.getInstance();
            if (CldNvBaseEnv.getHpSysEnv() == null || 
                    pScreenSetting == null) {
                return 1;
            }
            if (pCurrentDrawSetting == null || pScreenSetting == null || pDisplayCtrl == null) {
                return 1;
            }
            if (mapScreenState_ == null) {
                return 1;
            }
            if (mapScreenState_.height == 0 || mapScreenState_.width == 0) {
                return 1;
            }
            HPDefine.HPLRect mapRect = mapScreenState_.mapRect;
            if (mapRect == null) {
                return 1;
            }
            mapRect.left = 0;
            // Rounds the width down to even and adds one, so the right edge is always odd: width
            // 1280 gives 1281 and width 721 stays 721.
            mapRect.right = ((mapScreenState_.width >> 1 << 1) + 1);
            mapRect.top = 0;
            mapRect.bottom = ((mapScreenState_.height >> 1 << 1) + 1);

            HPMapAPI.HPMapScreenSettings screenSetting = (HPMapAPI.HPMapScreenSettings) pScreenSetting;
            HPMapAPI.HPMapCurrentSettings hpcurrent = (HPMapAPI.HPMapCurrentSettings) pCurrentDrawSetting;
            HPMapAPI.HPMapDisCtrl displayCtrl = (HPMapAPI.HPMapDisCtrl) pDisplayCtrl;
            // Default field of view for the frame; the first-person branch narrows it to 40.
            screenSetting.iFieldOfView = 70;

            int eRevisionType = hpcurrent.eUnderBrigeStatus;
            // 是否在桥或高架上
            CldGuide.setUnderBridgeStatus(eRevisionType);
            // Status 1 marks the position as under a bridge and turns POI display off; every other
            // status turns it back on each frame.
            CldGuide.setUnderBridge(eRevisionType == 1);
            CldGuide.setShowPoi(eRevisionType != 1);
            
            // Angle views 2 and 3 are handled as 3D; every other value gets a flat look-down angle
            // of 0.
            if (CldMapApi.getMapAngleView() != 2 && CldMapApi.getMapAngleView() != 3) {
                // 非3D视角:俯角=0
                screenSetting.lSkyHeight = 0;
                screenSetting.iLookDownAngle = 0;
                // Below scale index 8 the two bgLayers entries are hidden; from 8 up the count is
                // 0 and lpNoDisplayBGLayer keeps whatever it held before.
                if (hpcurrent.b5ScaleIndex < 8) {
                    displayCtrl.iNumOfNoDisplayBGLayer = 2;
                    displayCtrl.lpNoDisplayBGLayer = bgLayers;
                } else {
                    displayCtrl.iNumOfNoDisplayBGLayer = 0;
                }
            } else {
                // The 3D angle comes from CldMapApi for these screen settings; the sky height is
                // reset to 0 here and only raised further below.
                screenSetting.iLookDownAngle = (short) CldMapApi.getMapLookDownAngle(screenSetting);
                screenSetting.lSkyHeight = 0;
                if (hpcurrent.b5ScaleIndex < 8) {
                    displayCtrl.iNumOfNoDisplayBGLayer = 2;
                    displayCtrl.lpNoDisplayBGLayer = alternateBgLayers;
                } else {
                    displayCtrl.iNumOfNoDisplayBGLayer = 0;
                    displayCtrl.lpNoDisplayBGLayer = emptyLayers;
                }
            }
        
            // A completed revision sets the sky height to 1, which moves the master rectangle's
            // top down by one pixel in every branch below.
            if (hpcurrent.blRevisedOK) {
                screenSetting.lSkyHeight = 1;
            }
            // 更新体验设置
           CldMapApi.notifyOverlookAngleChange();

            HPDefine.HPLRect masterRect = screenSetting.getMaster();
            HPDefine.HPPoint msCenter = screenSetting.getMsCenter();

            // Without a master rectangle or centre from the engine the frame is skipped with 1;
            // both are filled from mapRect below.
            if (masterRect == null || msCenter == null) {
                return 1;
            }

            if (mapScreenState_.isLandscape == true) {
                masterRect.left = mapRect.left;
                masterRect.top = mapRect.top + screenSetting.lSkyHeight;
                masterRect.right = mapRect.right;
                masterRect.bottom = mapRect.bottom;

                msCenter.x = (short) ((screenSetting.getMaster().left + screenSetting.getMaster().right) >> 1);
                // The + binds before >>, so y is one row above the middle: for height 721 this
                // gives (0 + 721) >> 1 = 360, minus 1 = 359.
                msCenter.y = (short) ((mapRect.top + mapRect.bottom >> 1) - 1);

            } else {
                // In portrait, view modes 0 to 3 put the centre halfway down the inner height and
                // any other mode puts it on the top edge; inner height 1281 gives offset (1281 −
                // 1) >> 1 = 640.
                short innerH = (short) (mapRect.bottom - mapRect.top);
                masterRect.left = mapRect.left;
                masterRect.top = mapRect.top + screenSetting.lSkyHeight;
                masterRect.right = mapRect.right;
                masterRect.bottom = mapRect.bottom;

                msCenter.x = (short) ((screenSetting.getMaster().left + screenSetting.getMaster().right) >> 1);
                short offset;
                switch (hpcurrent.eViewMode) {
                case 0:
                case 1:
                case 2:
                case 3:
                    offset = (short) ((innerH - 1) >> 1); // 中心
                    break;
                default:
                    offset = 0;
                }

                msCenter.y = (short) (mapRect.top + offset);
            }

            // Whole-route mode replaces both orientation branches; for a 0..1281 by 1..721 master
            // rectangle the centre becomes (640, 361).
            if (CldMapApi.isWholeRoute()) {
                // 全览地图时显示区域以地图区自身的为准
                masterRect.left = mapRect.left;
                masterRect.top = mapRect.top + screenSetting.lSkyHeight;
                masterRect.right = mapRect.right;
                masterRect.bottom = mapRect.bottom;
                msCenter.x = (short) ((masterRect.left + masterRect.right) / 2);
                msCenter.y = (short) ((masterRect.top + masterRect.bottom) / 2);
            }
            
            // With traffic view on, TMC is enabled only while getScaleValue(-1) is below the value
            // of scale index 14 and disabled otherwise.
            if (CldKclanSetting.isViewTmcOpen()) {
                HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                if (mapView != null) {
                    int scale = mapView.getScaleValue(-1);
                    int scale14 = mapView.getScaleValue(14);
                    CldKNvTmc.getInstance().enableTmc(scale < scale14 ? true : false);
                }
            }

            // Publishes this frame's screen settings so that other CldMapApi code can read them.
            CldMapApi.curScreenSettings = screenSetting;

            // One-way arrows are drawn only at scale index 5 or finer.
            displayCtrl.eDrawOneWayRoadArrow = (byte) ((hpcurrent.b5ScaleIndex <= 5) ? 1 : 0);

            int noShowRoads[] = {75, 79, 80};
            // The count is taken from the array so the two stay in step if entries are added.
            displayCtrl.iNumOfNoDisplayRoadLayer = (short) noShowRoads.length;
            displayCtrl.lpNoDisplayRoadLayer = noShowRoads;

            CldHDMapDisplayCtrl.setHADLayerListDisCtrl(displayCtrl, screenSetting, hpcurrent);

            // 轮廓图标放大的最大缩放比例为1
            float blockFactor = MapScreenState.getInstance().iconScale < 1f ? MapScreenState.getInstance().iconScale : 1f;
            displayCtrl.fIconWidthScales = blockFactor;
            displayCtrl.fIconHeightScales = blockFactor;

            // 地址简码
            if (MapDisplaySetting.isAddrCodeDisplay()) {
                displayCtrl.eAddrBDisMode = 3;
            } else {
                displayCtrl.eAddrBDisMode = 0;
            }

            // 开放常用地点的显示
            displayCtrl.blOffenUsed = MapDisplaySetting.isOftenUsedDisplay();
            // Pin icons appear only at scale index 4 or finer and only while browsing a route or
            // the map.
            displayCtrl.eDisplayPinIcon = (byte) (((hpcurrent.b5ScaleIndex <= 4) && (CldGuide.isRouteBrowsing() || CldGuide
                    .isMapBrowsing())) ? 1 : 0);

            // 动态道路名
            displayCtrl.blDynamicRoadName = (hpcurrent.b5ScaleIndex < 10) ? true : false;

            // 行驶方向指示牌
            displayCtrl.blShowGuidePost = (hpcurrent.b5ScaleIndex < 10) ? true : false;

            displayCtrl.blOGLIconSametoLabel = 1;

            // POI rect points: 5 at indices 0 and 1, 6 at indices 2 to 5, and 0 above index 5.
            displayCtrl.exPoiRectPoints = (byte) (hpcurrent.b5ScaleIndex > 5 ? 0
                    : (hpcurrent.b5ScaleIndex == 0 || hpcurrent.b5ScaleIndex == 1) ? 5 : 6);

            // 设置瓦片图最小显示比例尺值
            displayCtrl.lTilePngMinScaleValue = displayCtrl.lpMapScaleTable[displayCtrl.ucNumOfSacleTable - 1] * 2;
            
            displayCtrl.exPoiRectPoints = (byte) (hpcurrent.b5ScaleIndex > 5 ? 0
                    : (hpcurrent.b5ScaleIndex == 0 || hpcurrent.b5ScaleIndex == 1) ? 5 : 6);
            MapExpControlParam.PoiDensityControlBean poiControlParam = MapExpConfigLoader
                    .getInstatnce().getPoiDensityControlParmas()[hpcurrent.b5ScaleIndex];
            // A configured density other than -1 replaces the computed value; the config array
            // needs an entry for each scale index reached here.
            if (poiControlParam != null && poiControlParam.density != -1) {
                displayCtrl.exPoiRectPoints = (byte)poiControlParam.density;
            }
            
            ArrayList<MapExpControlParam.SamePoiControlBean> samePoiControlParams = MapExpConfigLoader.getInstatnce().
                    getSamePoiControlParmas(hpcurrent.b5ScaleIndex);
            // Null beans are skipped, so idx can be smaller than the array length; idx is passed
            // as the count, and trailing slots stay null.
            if (samePoiControlParams != null && samePoiControlParams.size() > 0) {
                HPMapView mapView =  CldNvBaseEnv.getHpSysEnv().getMapView();
                HPOSALDefine.HPMdPoiExpandedPoint[] points = new HPOSALDefine.HPMdPoiExpandedPoint[samePoiControlParams.size()];
                int idx = 0;
                for (MapExpControlParam.SamePoiControlBean stemp: samePoiControlParams) {
                    if (stemp != null) {
                        points[idx] = new HPOSALDefine.HPMdPoiExpandedPoint();
                        points[idx].typeCode = stemp.kindCode;
                        points[idx].points = (short)stemp.density;
                        idx++;
                    }
                }
                mapView.setPoiExpandedPoint(points, idx);
            }
            
            // In 3D with render flag 4 the floor height follows a fixed table, 600 at index 0 down
            // to 300 at index 3 and 0 beyond; without the flag, a positive configured height is
            // used, and a missing or non-positive one keeps the previous value.
            if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2) {
                if ((CldEngine.getInstance().renderFlags & 4) > 0) {
                    switch (hpcurrent.b5ScaleIndex) {
                    case 0:
                        displayCtrl.floorHeightCM = 600;
                        break;
                    case 1:
                        displayCtrl.floorHeightCM = 500;
                        break;
                    case 2:
                        displayCtrl.floorHeightCM = 400;
                        break;
                    case 3:
                        displayCtrl.floorHeightCM = 300;
                        break;
                    default:
                        displayCtrl.floorHeightCM = 0;
                        break;
                    }
                } else {
                    MapExpControlParam.FloorControlBean floorParam = MapExpConfigLoader.getInstatnce().getFloorControlParmas()[hpcurrent.b5ScaleIndex];
                    if (floorParam != null && floorParam.floorHeight > 0) {
                        displayCtrl.floorHeightCM = (short) floorParam.floorHeight;
                    }
                }
            } else {
                displayCtrl.floorHeightCM = 0;
            }
            
            // 开启3D建筑物
            if ((CldEngine.getInstance().renderFlags & 4) > 0 && !CldGuide.isRouteBrowsing() && !CldGuide.isMapBrowsing()) {
                // When not browsing, this block overrides the floor heights set above: views other
                // than 0 and 1 get 300 and an empty GL no-display list, while views 0 and 1 get 0
                // with GL layer 11 hidden.
                if (CldMapApi.getMapAngleView() != 0 && CldMapApi.getMapAngleView() != 1) {
                    displayCtrl.lBuildingMaxScaleValue = 4777;
                    displayCtrl.floorHeightCM = 300;
                    HPGLAPI glapi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
                    HPGLAPI.HPGLControlParams controlParams = new HPGLAPI.HPGLControlParams();
                    controlParams.getNoDisLayer().numOfLayerId = 0;
                    glapi.setContrlParam(controlParams, 1);
                } else {
                    displayCtrl.lBuildingMaxScaleValue = 4777;
                    displayCtrl.floorHeightCM = 0;
                    HPGLAPI glapi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
                    HPGLAPI.HPGLControlParams controlParams = new HPGLAPI.HPGLControlParams();
                    HPOSALDefine.CNV_GL_NODISLAYERID noDismLayerIds = controlParams.getNoDisLayer();
                    int[] iLayerArr = noDismLayerIds.getLayerId();
                    short iLayerCnt = noDismLayerIds.numOfLayerId;
                    // Writes into the layer array held by the new control params, then sets the
                    // count to match the single entry.
                    iLayerArr[0] = 11;
                    noDismLayerIds.numOfLayerId = 1;
                    glapi.setContrlParam(controlParams, 1);
                }
            }

                // POI hiding from the experience config depends on the scale index and on whether
                // the route or map is being browsed.
                boolean isBrowser = CldGuide.isRouteBrowsing() || CldGuide.isMapBrowsing();
                // 体验设置poi隐藏
                int[] pois = MapExpConfigLoader.getInstatnce().getPoiHideType(hpcurrent.b5ScaleIndex,isBrowser);
                if (pois != null && pois.length > 0) {
                    CldMapApi.switchMapLabPoi(pois, MapExpConfigLoader.getInstatnce().getPoiHideNum());
                }
            // The listener gets the objects after the defaults above are set, but before the
            // location and first-person changes below are applied.
            IMapUpdateListener listener = CldMapController.getInstatnce().mapUpdateListener;
            if (listener != null) {
                listener.onBefore(pCurrentDrawSetting, pScreenSetting, pDisplayCtrl, pThemeFile);
            }
            
            HPLocAPI.HPLocCurrentPosition locPostion = new HPLocAPI.HPLocCurrentPosition();
            HPDefine.HPLongResult unUse = new HPDefine.HPLongResult();
            CldNvBaseEnv.getHpSysEnv().getLocAPI().getCurrentPosition(locPostion, unUse);
            // Only the long result is read; data 1 forces angle view 2 and sets the pass-bridge
            // flag. The current view is saved only when eViewMode is not already 2, and the first
            // frame without the flag restores it.
            boolean bIsGPSUpdate = unUse.getData() == 1;
            if (bIsGPSUpdate) {
                passBridgeEffect = true;
                if (hpcurrent.eViewMode != 2) {
                    savedAngleView = CldMapApi.getMapAngleView();
                    CldMapApi.setMapAngleView(2);
                    hpcurrent.eViewMode = 2;
                }
            } else {
                passBridgeEffect = false;
                if(savedAngleView != -1){
                    CldMapApi.setMapAngleView(savedAngleView);
                    savedAngleView = -1;
                }
            }
            
            // Requires first-person view or the pass-bridge flag, render flag 4 and a 3D view; it
            // overwrites the look-down angle, sky height, master top and field of view set earlier
            // in this frame.
            if ( (CldEngine.getInstance().isFirstPersonPerspective() || passBridgeEffect)
                    && (CldEngine.getInstance().renderFlags & 4) != 0
                    && (CldMapApi.getMapAngleView() == 2 || CldMapApi
                            .getMapAngleView() == 3)) {
                // 车载第一视角体验设置
                HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                int height = mapScreenState_.height;
                // At scale index 0 the centre moves to the bottom row and the rotation axis to 57%
                // of the height: height 720 gives y 719 and axis 410.
                if (hpcurrent.b5ScaleIndex == 0) {
                    screenSetting.getMsCenter().y = (short) (height - 1);
                }
                if (hpcurrent.b5ScaleIndex == 0) {
                    mapView.setRotationYAxisOfLookDown((short) (height * 0.57f));
                    // The FOV height is the scale value divided by 9, so 900 gives 100; every
                    // other index resets it to 0.
                    mapView.setFovHeight((short) (hpcurrent.lScaleValue / 9));
                } else {
                    mapView.setFovHeight((short) 0);
                }
                int angle = calcLookDownAngle(hpcurrent.lScaleValue, mAngel_FPP);
                screenSetting.iLookDownAngle = (short) angle;
                screenSetting.lSkyHeight = mapView.getSkyHeightByLookdownAngle(hpcurrent.lScaleValue, angle);
                screenSetting.getMaster().top = mapRect.top + screenSetting.lSkyHeight;
                screenSetting.iFieldOfView = 40;
            }

            // 3D下路名显示
            if (CldMapApi.map3DRoadDispalType == CldMap3DRoadDispalyType.UPRIGHT) {
                // 路名显示区域
                CldMapApi.roadNameRegion.left = masterRect.left;
                CldMapApi.roadNameRegion.right = masterRect.right;
                CldMapApi.roadNameRegion.top = masterRect.top + 80;
                // Upright road names are kept to the band from 80 pixels below the master top down
                // to the centre row.
                CldMapApi.roadNameRegion.bottom = msCenter.y;
                CldMapApi.set3DRoadnameDisplayRegion(CldMapApi.roadNameRegion);
            }
            
        } catch (Exception e) {
            // Any exception is logged and the method still returns 0 for this frame.
            e.printStackTrace();
            CldLog.i("e", "MapUpdateBeforeListener NullPointerException!!!");
        }

        return 0;
    }
    
    /**
     * Scans upward and returns the last index whose scale value is at most value, stopping at the
     * first larger one; with scale values 100, 200 and 400, value 250 gives 1, and a value below
     * index 0's scale gives 0.
     */
    public int calcScaleIndex(HPMapView mapView,int value){
        int result = 0;
        for (int i = 0; i < mapView.getMaxScaleIndex() ; i ++) {
            if(value < mapView.getScaleValue(i)){
                break;
            }
            result = i;
        }
        return result;
    }
    
    /**
     * Interpolates linearly between the angle at the found index and the next one, using the last
     * angle for indices at or past the second-to-last; with scale values 100 and 200 at indices 0
     * and 1, scale 150 in mAngel_FPP gives 87 + (54 − 87)·50/100 = 87 − 16 = 71, and a null or
     * empty table gives 54.
     */
    public int calcLookDownAngle(int scale, int[] angels) {
        
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        
        if(angels == null || angels.length == 0){
            return 54;
        }
        
        int result = 0;
        int scale_index = calcScaleIndex(mapView,scale);
        if(scale_index < 0 || scale_index >= angels.length - 1){
            result = angels[angels.length - 1];
        }else{
            result = angels[scale_index];
        }
        
        if(scale_index < angels.length - 1){
            result = result + (angels[scale_index + 1] - angels[scale_index]) * (scale - mapView.getScaleValue(scale_index)) / (mapView.getScaleValue(scale_index + 1) - mapView.getScaleValue(scale_index));
        }
        
        return result;
    }
}
