/*
 * Drives the on-map guidance overlay for a simulated navigation session. It inflates a named
 * layout over a full-size map view, binds its widgets by resource name, and redraws them from the
 * guider's latest guidance info. Every redraw goes through the handler's refresh message, which is
 * posted by init, the buttons, the zoom animations and the simulator callback. The same handler
 * forwards numbered guide events to guideListener. updateGuideUi chooses which panels are shown
 * (normal guidance, half or full JV, lanes, highway services), and updateLogoScalePosition then
 * places the map logo, scale bar and compass around them. init runs again on every configuration
 * change, and stopNavi detaches the handler and listener and ends the session.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.HyPluginManager;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.utils.CldEmulateNaviUtils;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapScaleAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateListener;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.guide.simulate.SimulateStatus;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.type.RouteType;
import com.belbetra.view.CldToast;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SimulateListener so the simulator can ask for a redraw through onNeedRenewGuide. The
 * constructor registers this object with CldSimulate, and stopNavi unregisters it by passing null.
 */
public class CldSimulationView extends BaseNavigorView implements SimulateListener {

    /**
     * Map view supplied by the caller. When present it is added first at full size, so the layout
     * that init adds later draws above it.
     */
    private MapView mapView;
    /**
     * Host activity, used for orientation requests, for the fallback close button and for
     * finish(). stopNavi sets it to null at the end of the session, so later code must not rely on
     * it.
     */
    private Activity activity;
    /**
     * Root of the inflated guidance layout. init removes the previous root before inflating a new
     * one, so a configuration change does not stack two overlays.
     */
    private View layoutView;
    /**
     * Looks up layouts, widgets, drawables and strings by name. It is recreated on every init
     * call, and findWidgetByName also depends on it.
     */
    private ReflectResource resources;

    private RelativeLayout informationLayout;        	// 普通诱导大布局
    private LinearLayout afterDirectLayout;          	// 下下一方向布局
    private RelativeLayout halfJvLayout;             	// 小实景布局
    private RelativeLayout fullJvLayout;             	// 大实景布局
    private RelativeLayout highwayServiceLayout;     	// 高速相关服务布局
    private LinearLayout lanesLayout;                	// 车道布局
    private LinearLayout zoomLayout;                 	// 放大缩小布局
    private LinearLayout continueLayout;
    private RelativeLayout satelliteLayout;						// 卫星相关布局
    private LinearLayout noSatelliteLayout;
    private LinearLayout haveSatelliteLayout;
    // 大布局
    private LinearLayout wholeLayout;

    private RelativeLayout otherOperationLayout;     	// 高速诱导其他操作布局
    private TextView singleServiceMeter;             	// 高速服务 距离
    private TextView singleServiceName;              	// 高速服务 名称
    private LinearLayout singleServiceLayout;        	// 服务区只有一个的布局
    private RelativeLayout multiServiceLayout;

    private TextView leftServiceMeter;               	// 高速服务 距离
    private TextView leftServiceName;                	// 高速服务 名称
    private TextView rightServiceMeter;              	// 高速服务 距离
    private TextView rightServiceName;               	// 高速服务 名称


    private TextView kilometerTitle;           		 	// 公里数文本
    private TextView addressTitle;							// 道路名称文本
    private ImageView titleDirection;                // 方向图

    private TextView halfJvKilometer;                // 小实景路口文本
    private TextView halfJvNextRoad;                 // 小实景道路文本
    private ImageView halfJvDirection;               // 小实景方向图
    private ProgressBar halfJvProgress;              // 小实景进度条
    private Button halfJvClose;                      // 小实景关闭按钮
    private ImageView halfJvView;					 // 小实景view

    private TextView fullJvKilometer;                // 大实景路口文本
    private TextView fullJvNextRoad;                 // 大实景道路文本
    private ImageView fullJvDirection;               // 大实景方向图片
    private ProgressBar fullProgress;                // 大实景进度条
    private Button fullJvClose;                      // 大实景关闭按钮
    private ImageView fullJvPicture;                 // 大实景图片

    private ImageView afterDirection;                // 下下一方向图

    private LinearLayout limitTipsLayout;            			// 限行Tips布局
    private ImageView limitImage;                    			// 限行信息图片
    private TextView limitDistance;                  			// 限行信息距离

    //底部布局
    private LinearLayout speedLayout;                	// 速度布局
    private ImageView speedImage;                    	// 速度布局速度图片
    private TextView speedText;                      	// 速度布局速度文本

    private ImageView pauseImage;                    	// 暂停继续图片
    private Button pauseButton;                      	// 暂停继续按钮

    private ImageView cancelImage;                   	// 取消图片
    private Button cancelButton;                     	// 取消按钮

    /**
     * Created in the constructor without an explicit Looper, so its messages run on the thread
     * that built this view. CldModeUtils holds a reference to it from the constructor until
     * stopNavi clears it.
     */
    Handler handler;

    private final int refreshMessage = 1000;               // 刷新诱导页面的消息
    private final int orientationMessage = 1001;           // 设置屏幕切换的信息

    private ImageView zoomInImage;                   	// 加
    private ImageView zoomOutImage;                  	// 减
    private Button zoomInButton;                     	// 加
    private Button zoomOutButton;                    	// 减

    // 底部布局
    private RelativeLayout bottomLayout;

    /**
     * Last guidance snapshot fetched by a refresh. updateLogoScalePosition reads it to choose the
     * compass position, so the refresh sets it before that call.
     */
    private HPGuidanceAPI.HPGDInfo guideInfo;

    /**
     * Builds the handler before anything else, because init posts a refresh to it and wires click
     * handlers that post to it. The map view and overlay are added next, and then the simulator
     * listener and shared handler are registered.
     */
    public CldSimulationView(Activity act, MapView view) {
        super(act);
        activity = act;
        mapView = view;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A refresh message drives the whole redraw. Every other code only forwards an
                // event to guideListener, and the event is dropped when no listener is set.
                switch (msg.what) {
                    case refreshMessage:
                        // 刷新诱导页面的消息
                        CldModeUtils.updateZoomBtnStatus(zoomInButton,
                                zoomOutButton, zoomInImage, zoomOutImage);
                        // Zoom button states and the speed icon are updated first. They change
                        // even when the guider or guidance info turns out to be missing and the
                        // refresh stops early.
                        updateSpeedBtnState();
                        // With no guider yet, the refresh ends quietly, and a later refresh picks
                        // up once a guider exists.
                        CldGuider guider = CldGuide.getGuider();
                        if (guider == null)
                            return;
                        // The guider's onResume is called on every refresh, before new guidance
                        // info is requested from it.
                        guider.onResume();
                        guideInfo = guider.requestNewGuideInfomation();
                        // A null snapshot ends the refresh before any panel, logo or map update.
                        // The previous guideInfo value is overwritten with null in that case.
                        if (guideInfo == null) {
                            return;
                        }
                        updateGuideUi(guideInfo);

                        // Logo, scale and compass positions depend on which panels updateGuideUi
                        // has just shown or hidden, so this call must follow it. The map redraw
                        // comes after both.
                        updateLogoScalePosition();
                        CldMapController.getInstatnce().updateMap(true);

                        // Only freight and waybill trips get route limit updates and limit icons,
                        // and this happens after the map itself has been redrawn.
                        if (RouteType.FREIGHT == CldRoute.routeTrip
                                || RouteType.WAYBILL == CldRoute.routeTrip) {
                            //更新轨迹上限行信息，并画出限行Icon
                            CldTruckUtil.updateLimitOnRoute();
                            CldTruckUtil.drawLimitIcons();
                        }
                        break;
                    case orientationMessage:
                        // Flips the orientation request. From portrait, the activity falls back to
                        // the user's orientation preference; from any other orientation, it is
                        // locked to portrait.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        break;
                    // Codes 2021 to 2031 pass straight through to the matching guideListener
                    // callback. Codes 2023 and 2029 carry their value in arg1, while 2028, 2030
                    // and 2031 carry an object in obj.
                    case 2021:
                        if (guideListener != null) {
                            guideListener.onYaWingPlanStart();
                        }
                        break;
                    case 2022:
                        if (guideListener != null) {
                            guideListener.onYaWingPlanSuccess();
                        }
                        break;
                    case 2023:
                        if (guideListener != null) {
                            int failReason = msg.arg1;
                            guideListener.onYaWingPlanFail(failReason);
                        }
                        break;

                    case 2029:
                        if (guideListener != null) {
                            guideListener.onOverSpeed(msg.arg1);
                        }
                        break;
                    case 2030:
                        // The cast runs before the listener check, so obj must be a Bundle or
                        // null. The hudInfo entry is read only when a listener is set.
                        Bundle hudBundle = (Bundle) msg.obj;
                        if (guideListener != null) {
                            guideListener.onHudUpdate((CldHudInfo) hudBundle.get("hudInfo"));
                        }
                        break;
                    case 2024:
                        if (guideListener != null) {
                            guideListener.onArriveDest();
                        }
                        break;
                    case 2025:
                        if (guideListener != null) {
                            guideListener.onArriveDestNear();
                        }
                        break;
                    case 2028:
                        if (guideListener != null) {
                            guideListener.onArrivePass(msg.obj);
                        }
                        break;
                    case 2031:
                        // Expects a Bundle holding startCityName and cityName strings.
                        // Bundle.getString returns null for a missing key, and that null is passed
                        // on to the listener.
                        Bundle cityInfos = (Bundle) msg.obj;
                        if (guideListener != null) {
                            guideListener.onCityChange(cityInfos.getString(
                                            "startCityName"),
                                    cityInfos.getString(
                                            "cityName"));
                        }

                        break;
                    default:
                        break;
                }
            }
        };

        // The map fills the whole view. Because it is added before the overlay, the overlay's
        // widgets sit on top of it.
        if (mapView != null) {
            RelativeLayout.LayoutParams paramsMapView = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(mapView, paramsMapView);

            // 隐藏放大缩小按钮
            mapView.showZoomControls(false);
        }

        // Inflates the overlay, binds widgets, wires handlers and posts the first refresh. The
        // same method runs again from onConfigurationChanged.
        init();
        CldModeUtils.switchMapShowCtrl(true);
        mapView.getMap().setLocationIconEnabled(true);
        // These two registrations are undone by stopNavi, which passes null for each.
        CldSimulate.getInstance().setSimulateListener(this);
        CldModeUtils.setHandler(handler);
    }

    /**
     * Rebuilds the overlay from scratch. It removes any earlier root, inflates navisdk_simulation,
     * binds every widget by id name, and applies orientation-specific drawables and sizes. It then
     * wires the click handlers, resets the speed level to NORMAL, syncs the icons and posts a
     * refresh. After a rerun, all widget fields point at the newest inflation.
     */
    private void init() {
        if (layoutView != null) {
            removeView(layoutView);
        }

        // A new ReflectResource is bound to the current context on each call. The speed and pause
        // icon helpers use ReflectResource.getInstance() instead of this field.
        resources = new ReflectResource(getContext());
        layoutView = resources.getResLayoutView(getContext(),
                "navisdk_simulation",
                ReflectResource.ResourcesType.LAYOUT);
        RelativeLayout.LayoutParams paramsLayous = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(layoutView, paramsLayous);

        informationLayout = (RelativeLayout) resources.getResWidgetView(
                layoutView, "information", ReflectResource.ResourcesType.ID);
        afterDirectLayout = (LinearLayout) resources.getResWidgetView(
                layoutView, "information_after_direct",
                ReflectResource.ResourcesType.ID);
        // The after-direction strip gets a portrait or landscape background. It starts GONE, and
        // only updateGuideUi shows it when a next turn id other than -1 is present.
        if (CldModeUtils.isPortraitScreen()) {
            afterDirectLayout.setBackgroundDrawable(resources.getResDrawable(
                    "navisdk_normal_infomation_guide_after_direct_bg",
                    ReflectResource.ResourcesType.DRAWABLE));
        } else {
            afterDirectLayout.setBackgroundDrawable(resources.getResDrawable(
                    "navisdk_normal_infomation_guide_after_direct_bg_land",
                    ReflectResource.ResourcesType.DRAWABLE));
        }
        afterDirectLayout.setVisibility(View.GONE);

        halfJvLayout = (RelativeLayout) resources.getResWidgetView(layoutView,
                "half_jv_layout", ReflectResource.ResourcesType.ID);
        fullJvLayout = (RelativeLayout) resources.getResWidgetView(layoutView,
                "rlt_full_jv", ReflectResource.ResourcesType.ID);
        bottomLayout = (RelativeLayout) resources.getResWidgetView(
                layoutView, "bottom_view", ReflectResource.ResourcesType.ID);

        highwayServiceLayout = (RelativeLayout) resources.getResWidgetView(
                layoutView, "information_highway_service",
                ReflectResource.ResourcesType.ID);
        lanesLayout = (LinearLayout) resources.getResWidgetView(layoutView,
                "layout_llt_lanes", ReflectResource.ResourcesType.ID);
        zoomLayout = (LinearLayout) resources.getResWidgetView(layoutView,
                "zoom_in_out", ReflectResource.ResourcesType.ID);

        satelliteLayout = (RelativeLayout) resources.getResWidgetView(layoutView, "layout_rlt_satellite",
                ReflectResource.ResourcesType.ID);
        noSatelliteLayout = (LinearLayout) resources.getResWidgetView(layoutView, "layout_llt_no_satellite",
                ReflectResource.ResourcesType.ID);
        haveSatelliteLayout = (LinearLayout) resources.getResWidgetView(layoutView, "layout_llt_have_satellite",
                ReflectResource.ResourcesType.ID);
        //速度
        speedLayout = (LinearLayout) resources.getResWidgetView(layoutView,
                "bottom_speed", ReflectResource.ResourcesType.ID);
        continueLayout = (LinearLayout) resources.getResWidgetView(layoutView,
                "layout_llt_whole_continue", ReflectResource.ResourcesType.ID);
        wholeLayout = (LinearLayout) resources.getResWidgetView(layoutView,
                "layout_llt_whole", ReflectResource.ResourcesType.ID);
        otherOperationLayout = (RelativeLayout) resources.getResWidgetView(layoutView,
                "layout_rlt_other_operation", ReflectResource.ResourcesType.ID);

        singleServiceLayout = (LinearLayout) resources.getResWidgetView(
                layoutView, "service_equal_one",
                ReflectResource.ResourcesType.ID);
        multiServiceLayout = (RelativeLayout) resources.getResWidgetView(
                layoutView, "service_more_one",
                ReflectResource.ResourcesType.ID);

        leftServiceMeter = (TextView) resources.getResWidgetView(
                layoutView, "title_service_meter_left",
                ReflectResource.ResourcesType.ID);
        leftServiceName = (TextView) resources.getResWidgetView(layoutView,
                "title_service_name_left", ReflectResource.ResourcesType.ID);
        rightServiceMeter = (TextView) resources.getResWidgetView(
                layoutView, "title_service_meter_right",
                ReflectResource.ResourcesType.ID);
        rightServiceName = (TextView) resources.getResWidgetView(layoutView,
                "title_service_name_right", ReflectResource.ResourcesType.ID);

        singleServiceMeter = (TextView) resources.getResWidgetView(
                layoutView, "title_service_meter",
                ReflectResource.ResourcesType.ID);
        singleServiceName = (TextView) resources.getResWidgetView(layoutView,
                "title_service_name", ReflectResource.ResourcesType.ID);

        kilometerTitle = (TextView) resources.getResWidgetView(layoutView,
                "title_kilometer", ReflectResource.ResourcesType.ID);
        addressTitle = (TextView) resources.getResWidgetView(layoutView,
                "title_address", ReflectResource.ResourcesType.ID);
        titleDirection = (ImageView) resources.getResWidgetView(layoutView,
                "navi_title_direction", ReflectResource.ResourcesType.ID);

        halfJvKilometer = (TextView) resources.getResWidgetView(layoutView,
                "half_jv_kilometer", ReflectResource.ResourcesType.ID);
        halfJvNextRoad = (TextView) resources.getResWidgetView(layoutView,
                "half_jv_next_road", ReflectResource.ResourcesType.ID);
        halfJvDirection = (ImageView) resources.getResWidgetView(layoutView,
                "half_jv_direction", ReflectResource.ResourcesType.ID);
        halfJvProgress = (ProgressBar) resources.getResWidgetView(layoutView,
                "progress_half_jv", ReflectResource.ResourcesType.ID);
        halfJvProgress.setProgressDrawable(resources.getResDrawable(
                "progress_background",
                ReflectResource.ResourcesType.DRAWABLE));
        halfJvClose = (Button) resources.getResWidgetView(layoutView,
                "close_half_jv", ReflectResource.ResourcesType.ID);
        // When the layout has no close_half_jv widget, a new Button is created but not added to
        // any layout. Later setVisibility and listener calls then still have an object to act on.
        if (halfJvClose != null) {
            halfJvClose.setBackgroundDrawable(resources.getResDrawable(
                    "nsdk_drawable_rg_ic_jv_close_img",
                    ReflectResource.ResourcesType.DRAWABLE));
        } else {
            halfJvClose = new Button(activity);
        }
        halfJvView = (ImageView) resources.getResWidgetView(layoutView,
                "half_jv", ReflectResource.ResourcesType.ID);

        limitTipsLayout = (LinearLayout) resources.getResWidgetView(layoutView, "information_limit_tips",
                ReflectResource.ResourcesType.ID);
        Drawable limitTipsBg = resources.getResDrawable("shape_white",
                ReflectResource.ResourcesType.DRAWABLE);
        // Margins and the white background are applied only when both the tips layout and its
        // drawable exist. The cast assumes the tips layout's parent is a RelativeLayout. Both
        // margins are 20 raw pixels, not scaled by density.
        if (limitTipsLayout != null && limitTipsBg != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) limitTipsLayout
                    .getLayoutParams();
            params.leftMargin = 20;
            params.topMargin = 20;
            limitTipsLayout.setBackgroundDrawable(limitTipsBg);
        }
        limitImage = (ImageView) resources.getResWidgetView(layoutView,
                "limit_img", ReflectResource.ResourcesType.ID);
        Drawable limitDrawable = resources.getResDrawable("limit_height_width",
                ReflectResource.ResourcesType.DRAWABLE);
        if (limitImage != null && limitDrawable != null) {
            limitImage.setImageDrawable(limitDrawable);
        }
        limitDistance = (TextView) resources.getResWidgetView(layoutView,
                "limit_distance", ReflectResource.ResourcesType.ID);

        // In portrait, the half JV image spans the full width and half the height, so a 1080x1920
        // screen gives 1080x960. In landscape it takes half the width and the full height
        // (1920x1080 gives 960x1080), and the information panel gets a third of the width,
        // 640x1080.
        if (CldModeUtils.isPortraitScreen()) {
            halfJvView.setLayoutParams(new RelativeLayout.LayoutParams(
                    CldMapSdkUtils.getScreenDisplay().widthPixels,
                    CldMapSdkUtils.getScreenDisplay().heightPixels / 2));
        } else {
            halfJvView
                    .setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils
                            .getScreenDisplay().widthPixels / 2,
                            CldMapSdkUtils.getScreenDisplay().heightPixels));

            // The same LayoutParams object is set on both halfJvLayout and halfJvView, so the two
            // share one size.
            halfJvLayout.setLayoutParams(halfJvView.getLayoutParams());

            informationLayout
                    .setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils
                            .getScreenDisplay().widthPixels / 3,
                            CldMapSdkUtils.getScreenDisplay().heightPixels));
        }

        fullJvKilometer = (TextView) resources.getResWidgetView(layoutView,
                "full_jv_kilometer", ReflectResource.ResourcesType.ID);
        fullJvNextRoad = (TextView) resources.getResWidgetView(layoutView,
                "full_jv_next_road", ReflectResource.ResourcesType.ID);
        fullJvDirection = (ImageView) resources.getResWidgetView(layoutView,
                "full_jv_direction", ReflectResource.ResourcesType.ID);
        fullProgress = (ProgressBar) resources.getResWidgetView(layoutView,
                "full_progress", ReflectResource.ResourcesType.ID);
        fullProgress.setProgressDrawable(resources.getResDrawable(
                "progress_background",
                ReflectResource.ResourcesType.DRAWABLE));
        fullJvClose = (Button) resources.getResWidgetView(layoutView,
                "full_jv_close", ReflectResource.ResourcesType.ID);
        fullJvClose.setBackgroundDrawable(resources.getResDrawable(
                "nsdk_drawable_rg_ic_jv_close_img",
                ReflectResource.ResourcesType.DRAWABLE));
        fullJvPicture = (ImageView) resources.getResWidgetView(layoutView,
                "full_jv_pic", ReflectResource.ResourcesType.ID);

        afterDirection = (ImageView) resources.getResWidgetView(layoutView,
                "after_direction", ReflectResource.ResourcesType.ID);

        speedImage = (ImageView) resources.getResWidgetView(layoutView,
                "bottom_speed_img", ReflectResource.ResourcesType.ID);
        speedImage.setImageDrawable(resources.getResDrawable("speed_medium",
                ReflectResource.ResourcesType.DRAWABLE));
        speedText = (TextView) resources.getResWidgetView(layoutView,
                "bottom_speed_txt", ReflectResource.ResourcesType.ID);

        pauseImage = (ImageView) resources.getResWidgetView(layoutView,
                "img_bottom_pause", ReflectResource.ResourcesType.ID);
        pauseImage.setImageDrawable(resources.getResDrawable(
                "simulation_start",
                ReflectResource.ResourcesType.DRAWABLE));
        pauseButton = (Button) resources.getResWidgetView(layoutView,
                "btn_bottom_pause", ReflectResource.ResourcesType.ID);

        cancelImage = (ImageView) resources.getResWidgetView(layoutView,
                "img_bottom_cancel", ReflectResource.ResourcesType.ID);
        cancelImage.setImageDrawable(resources.getResDrawable("img_cancel",
                ReflectResource.ResourcesType.DRAWABLE));
        cancelButton = (Button) resources.getResWidgetView(layoutView,
                "btn_bottom_cancel", ReflectResource.ResourcesType.ID);

        // Landscape uses round selector backgrounds for the cancel and pause buttons. Portrait
        // keeps the backgrounds the layout declares.
        if (!CldModeUtils.isPortraitScreen()) {
            cancelButton.setBackgroundDrawable(resources.getResDrawable(
                    "round_bg_selector",
                    ReflectResource.ResourcesType.DRAWABLE));
            pauseButton.setBackgroundDrawable(resources.getResDrawable(
                    "round_bg_selector",
                    ReflectResource.ResourcesType.DRAWABLE));
        }
        zoomInImage = (ImageView) resources.getResWidgetView(layoutView,
                "img_zoomin",
                ReflectResource.ResourcesType.ID);
        zoomInImage.setImageDrawable(resources.getResDrawable(
                "img_zoomin_selector",
                ReflectResource.ResourcesType.DRAWABLE));
        zoomOutImage = (ImageView) resources.getResWidgetView(layoutView,
                "img_zoomout",
                ReflectResource.ResourcesType.ID);
        zoomOutImage.setImageDrawable(resources.getResDrawable(
                "img_zoomout_selector",
                ReflectResource.ResourcesType.DRAWABLE));
        zoomInButton = (Button) resources.getResWidgetView(layoutView,
                "btn_zoomin",
                ReflectResource.ResourcesType.ID);
        zoomOutButton = (Button) resources.getResWidgetView(layoutView,
                "btn_zoomout",
                ReflectResource.ResourcesType.ID);
        if (CldModeUtils.isPortraitScreen()) {
            zoomInButton.setBackgroundDrawable(resources.getResDrawable(
                    "btn_zoomin_background_selector",
                    ReflectResource.ResourcesType.DRAWABLE));
            zoomOutButton.setBackgroundDrawable(resources.getResDrawable(
                    "btn_zoomout_background_selector",
                    ReflectResource.ResourcesType.DRAWABLE));
        } else {
            zoomInButton.setBackgroundDrawable(resources.getResDrawable(
                    "btn_zoomin_land_background_selector",
                    ReflectResource.ResourcesType.DRAWABLE));
            zoomOutButton.setBackgroundDrawable(resources.getResDrawable(
                    "btn_zoomout_land_background_selector",
                    ReflectResource.ResourcesType.DRAWABLE));
        }

        // Every click handler below returns early when CldMapSdkUtils.doubleClick() is false, so
        // each action runs only when that shared check passes.
        cancelImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                // Uses the same stop path as the back key, including the onBeforeStop veto.
                onBackPressed();
            }
        });
        pauseImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }

                // Toggles between pause and resume, then sets the pause icon from the new status.
                // It also flips the JV setting, redraws the map and posts a refresh so the overlay
                // follows the new JV state.
                if (CldSimulate.getInstance().getSimulateStatus() == SimulateStatus.PAUSE) {
                    CldSimulate.getInstance().resume();
                } else {
                    CldSimulate.getInstance().pause();
                }
                updatePauseBtnState();

                CldGuide.setJvEnabled(!CldGuide.isJvEnabled());
                CldMapController.getInstatnce().updateMap(true);

                handler.sendEmptyMessage(refreshMessage);
            }
        });

        zoomInButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                // Zooming in lowers the level by one: at level 10 the animation runs from 10 to 9
                // over 500 ms. When it ends, a toast appears if isMaxScal reports the limit, and a
                // refresh updates the zoom button states.
                int cldLevel = CldMapApi.getZoomLevel();
                CldMapScaleAnimation cldScale = new CldMapScaleAnimation(cldLevel, cldLevel - 1);
                cldScale.mDuration = 500L;
                cldScale.mListener = new CldMapAnimation.ICldMapAnimationListener() {

                    @Override
                    public void onAnimationStart(CldMapAnimation anim) {

                    }

                    @Override
                    public void onAnimationEnd(CldMapAnimation anim) {
                        if (CldMapApi.isMaxScal()) {
                            CldToast.makeText(
                                    getContext(),
                                    resources.getResString(
                                            "hmimodeutils_toast_scale_max",
                                            ReflectResource.ResourcesType.STRING),
                                    0).show();
                        }
                        handler.sendEmptyMessage(refreshMessage);
                        // The map's double-finger zoom listener, when one is registered, is also
                        // notified after a button zoom finishes.
                        if (CldMap.getMapDoubleFingerZoomListener() != null) {
                            CldMap.getMapDoubleFingerZoomListener()
                                    .onMapDoubleFingerZoom();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(CldMapAnimation anim) {

                    }
                };
                cldScale.start(0);
            }
        });
        zoomOutButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                int cldLevel = CldMapApi.getZoomLevel();
                // Zooming out raises the level by one, for example from 10 to 11, with the same
                // 500 ms animation. isMinScal triggers the opposite limit toast.
                CldMapScaleAnimation cldScale = new CldMapScaleAnimation(cldLevel, cldLevel + 1);
                cldScale.mDuration = 500L;
                cldScale.mListener = new CldMapAnimation.ICldMapAnimationListener() {

                    @Override
                    public void onAnimationStart(CldMapAnimation anim) {

                    }

                    @Override
                    public void onAnimationRepeat(CldMapAnimation anim) {

                    }

                    @Override
                    public void onAnimationEnd(CldMapAnimation anim) {
                        if (CldMapApi.isMinScal()) {
                            CldToast.makeText(
                                    getContext(),
                                    resources.getResString(
                                            "hmimodeutils_toast_scale_min",
                                            ReflectResource.ResourcesType.STRING),
                                    0).show();
                        }
                        handler.sendEmptyMessage(refreshMessage);
                        if (CldMap.getMapDoubleFingerZoomListener() != null) {
                            CldMap.getMapDoubleFingerZoomListener()
                                    .onMapDoubleFingerZoom();
                        }
                    }
                };
                cldScale.start(0);
            }
        });

        // halfJvClose is non-null here because of the fallback above. Both close buttons only flip
        // the JV setting and post no refresh, so the panels switch on the next refresh.
        if (halfJvClose != null) {
            halfJvClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CldMapSdkUtils.doubleClick()) {
                        return;
                    }
                    CldGuide.setJvEnabled(!CldGuide.isJvEnabled());
                }
            });
        }
        fullJvClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                CldGuide.setJvEnabled(!CldGuide.isJvEnabled());
            }
        });
        speedLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                // Cycles SLOW to NORMAL to FAST and back to SLOW. Any other level is left
                // unchanged, though the icon is still re-synced.
                if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.SLOW) {
                    CldSimulate.getInstance().setSpeedLevel(
                            SimulateSpeedLevel.NORMAL);
                } else if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.NORMAL) {
                    CldSimulate.getInstance().setSpeedLevel(
                            SimulateSpeedLevel.FAST);
                } else if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.FAST) {
                    CldSimulate.getInstance().setSpeedLevel(
                            SimulateSpeedLevel.SLOW);
                }
                updateSpeedBtnState();
            }
        });

        // The bottom cancel and pause buttons are wired only when cancelButton exists. This pause
        // handler makes the same toggles as pauseImage but does not call updateMap itself; the
        // refresh it posts redraws the map.
        if (cancelButton != null) {

            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CldMapSdkUtils.doubleClick()) {
                        return;
                    }
                    onBackPressed();
                }
            });

            pauseButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CldMapSdkUtils.doubleClick()) {
                        return;
                    }
                    if (CldSimulate.getInstance().getSimulateStatus() == SimulateStatus.PAUSE) {
                        CldSimulate.getInstance().resume();
                    } else {
                        CldSimulate.getInstance().pause();
                    }
                    updatePauseBtnState();
                    CldGuide.setJvEnabled(!CldGuide.isJvEnabled());
                    handler.sendEmptyMessage(refreshMessage);
                }
            });
        }

        // setOnClickListener makes a view clickable even with a null listener. These panels
        // therefore absorb taps instead of passing them to the map underneath.
        informationLayout.setOnClickListener(null);
        halfJvLayout.setOnClickListener(null);
        fullJvLayout.setOnClickListener(null);
        highwayServiceLayout.setOnClickListener(null);

        updatePauseBtnState();
        // The speed level is reset to NORMAL on every init, including after a rotation, and the
        // icon is synced to match.
        CldSimulate.getInstance().setSpeedLevel(SimulateSpeedLevel.NORMAL);
        updateSpeedBtnState();
        // Hands the panel views to CldMapUpdateListener for their bounds. The same half JV view is
        // passed for both landscape and portrait.
        CldMapUpdateListener.setMapBoundportrait(informationLayout);
        CldMapUpdateListener.setHalfJvBound_landscape(halfJvView);
        CldMapUpdateListener.setHalfJvBound_portrait(halfJvView);
        CldMapUpdateListener.setFullJvBound(fullJvPicture);
        // Posts the first refresh. It runs on the handler's thread after init returns, once the
        // new widgets are in place.
        handler.sendEmptyMessage(refreshMessage);

    }

    /**
     * Fills the highway service panel from the pin list. With one entry, the single layout is
     * used; with two or more, the left and right slots take the first two entries and the rest are
     * ignored. For each entry the helper is called with false for the distance text and true for
     * the name. An empty list changes nothing, and a null list fails at size().
     */
    public void setHighWayService(ArrayList<HPGuidanceAPI.HPGDPinInfo> list) {

        int serviceAreaNums = list.size();
        CldLog.i("GD", "SANum" + serviceAreaNums);
        if (serviceAreaNums > 0) {
            if (1 == serviceAreaNums) {
                singleServiceLayout.setVisibility(View.VISIBLE);
                multiServiceLayout.setVisibility(View.GONE);
                singleServiceMeter.setText(CldGuideUtil
                        .getHighWayDistanceOrNameText(list.get(0), false));
                singleServiceName.setText(CldGuideUtil
                        .getHighWayDistanceOrNameText(list.get(0), true));
            } else {
                singleServiceLayout.setVisibility(View.GONE);
                multiServiceLayout.setVisibility(View.VISIBLE);
                leftServiceMeter.setText(CldGuideUtil
                        .getHighWayDistanceOrNameText(list.get(0), false));
                leftServiceName.setText(CldGuideUtil
                        .getHighWayDistanceOrNameText(list.get(0), true));
                rightServiceMeter.setText(CldGuideUtil
                        .getHighWayDistanceOrNameText(list.get(1), false));
                rightServiceName.setText(CldGuideUtil
                        .getHighWayDistanceOrNameText(list.get(1), true));
            }
        }
    }

    /**
     * 根据模拟速度档位更新速度按钮的图片和文字
     */
    private void updateSpeedBtnState() {
        // There are three independent checks, one per level. A level other than SLOW, NORMAL or
        // FAST leaves both the icon and the label unchanged.
        if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.SLOW) {

            speedImage.setImageDrawable(ReflectResource.getInstance()
                    .getResDrawable("speed_low",
                            ReflectResource.ResourcesType.DRAWABLE));
            speedText.setText("低速");
        }
        if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.NORMAL) {
            speedText.setText("中速");

            speedImage.setImageDrawable(ReflectResource.getInstance()
                    .getResDrawable("speed_medium",
                            ReflectResource.ResourcesType.DRAWABLE));

        }
        if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.FAST) {
            speedText.setText("高速");
            speedImage.setImageDrawable(ReflectResource.getInstance()
                    .getResDrawable("speed_high",
                            ReflectResource.ResourcesType.DRAWABLE));

        }
    }

    /**
     * The icon follows the simulator status: PAUSE shows simulation_pause and WORKING shows
     * simulation_start, while any other status keeps the current icon. It runs once in init and
     * after every pause toggle.
     */
    private void updatePauseBtnState() {
        if (CldSimulate.getInstance().getSimulateStatus() == SimulateStatus.PAUSE) {
            pauseImage
                    .setImageDrawable(ReflectResource
                            .getInstance()
                            .getResDrawable(
                                    "simulation_pause",
                                    ReflectResource.ResourcesType.DRAWABLE));
        } else if (CldSimulate.getInstance().getSimulateStatus() == SimulateStatus.WORKING) {
            pauseImage
                    .setImageDrawable(ReflectResource
                            .getInstance()
                            .getResDrawable(
                                    "simulation_start",
                                    ReflectResource.ResourcesType.DRAWABLE));
        }
    }

    /**
     * Places the map logo and scale control relative to bottomLayout, then the compass relative to
     * whichever top panel is on screen, using offsets scaled by display density. It reads laid-out
     * view bounds and the guideInfo just fetched by the refresh, and getServiceList must return a
     * list because its size is read.
     */
    private void updateLogoScalePosition() {
        float scale = CldNaviSdkUtils.getDisplayScale();
        CldLog.d("left:" + bottomLayout.getLeft() + " top:"
                + bottomLayout.getTop());
        // In portrait, or in landscape with JV on, the logo sits 50 scaled px above the bottom bar
        // and the scale control sits 100 above it and 15 in from the left. For example, scale 2.0
        // with the bar top at 1000 gives logo y 900 and scale y 800. In landscape with the bar
        // INVISIBLE, the logo goes 50 below the bar top instead and the scale control sits level
        // with it.
        if (CldModeUtils.isPortraitScreen() || CldGuide.isJvEnabled()) {
            if (!CldModeUtils.isPortraitScreen() && bottomLayout.getVisibility() == View.INVISIBLE) {
                Point point = new Point(bottomLayout.getLeft(), bottomLayout.getTop()
                        + (int) (50.0f * scale));
                mapView.setMapLogoPosition(point);
                Point scalePoint = new Point(bottomLayout.getLeft() + (int) (15.0f * scale), bottomLayout.getTop());
                mapView.setScaleControlPosition(scalePoint);
            } else {
                Point point = new Point(bottomLayout.getLeft(), bottomLayout.getTop()
                        - (int) (50.0f * scale));
                mapView.setMapLogoPosition(point);
                Point scalePoint = new Point(bottomLayout.getLeft() + (int) (15.0f * scale),
                        bottomLayout.getTop() - (int) (100.0f * scale));
                mapView.setScaleControlPosition(scalePoint);
            }
        } else {
            // In landscape without JV, an invisible bar uses the same below-bar positions. A
            // visible bar shifts the logo 115 and the scale control 130 scaled px right, less a
            // further 30 when the scale is under 1. For scale 0.75 that gives 86 minus 22, so the
            // logo lands 64 px right of the bar's left edge and the scale control 75 px right.
            if (bottomLayout.getVisibility() == View.INVISIBLE) {
                Point point = new Point(bottomLayout.getLeft(), bottomLayout.getTop()
                        + (int) (50.0f * scale));
                mapView.setMapLogoPosition(point);
                Point scalePoint = new Point(bottomLayout.getLeft() + (int) (15.0f * scale), bottomLayout.getTop());
                mapView.setScaleControlPosition(scalePoint);
            } else {
                if (scale < 1.0f) {
                    Point point = new Point(bottomLayout.getLeft() + (int) (115.0f * scale) - (int) (30.0f * scale),
                            bottomLayout.getTop() + (int) (50.0f * scale));
                    mapView.setMapLogoPosition(point);
                    Point scalePoint = new Point(bottomLayout.getLeft() + (int) (130.0f * scale) - (int) (30.0f * scale), bottomLayout.getTop());
                    mapView.setScaleControlPosition(scalePoint);

                } else {
                    Point point = new Point(bottomLayout.getLeft() + (int) (115.0f * scale),
                            bottomLayout.getTop() + (int) (50.0f * scale));
                    mapView.setMapLogoPosition(point);
                    Point scalePoint = new Point(bottomLayout.getLeft() + (int) (130.0f * scale),
                            bottomLayout.getTop());
                    mapView.setScaleControlPosition(scalePoint);

                }
            }
        }
        // With service pins, the compass goes under the limit tips when a freight or waybill trip
        // shows them, and otherwise under the highway service panel. Without pins, it follows a
        // visible JV close button when JV is on, and otherwise the information panel or the limit
        // tips.
        if (CldModeUtils.isPortraitScreen()) {
            List<HPGuidanceAPI.HPGDPinInfo> pinInfos = CldGuideUtil
                    .getServiceList(guideInfo);
            if (pinInfos.size() > 0) {
                if ((CldRoute.routeTrip == RouteType.FREIGHT
                        || CldRoute.routeTrip == RouteType.WAYBILL)
                        && limitTipsLayout.getVisibility() == View.VISIBLE) {
                    Point compassPoint = new Point(limitTipsLayout.getLeft(),
                            limitTipsLayout.getBottom() + 10);
                    mapView.setCompassPosition(compassPoint);
                } else {
                    Point compassPoint = new Point(
                            highwayServiceLayout.getLeft() + 10,
                            highwayServiceLayout.getBottom() + 5);
                    mapView.setCompassPosition(compassPoint);
                }
            } else {
                if (CldGuide.isJvEnabled()) {
                    // If neither close button is visible, the compass keeps its previous position.
                    if (halfJvClose.getVisibility() == View.VISIBLE) {
                        Point compassPoint = new Point(
                                halfJvClose.getLeft() + 10,
                                halfJvClose.getBottom() + 5);
                        mapView.setCompassPosition(compassPoint);
                    } else if (fullJvClose.getVisibility() == View.VISIBLE) {
                        Point compassPoint = new Point(
                                fullJvClose.getLeft(),
                                fullJvClose.getBottom());
                        mapView.setCompassPosition(compassPoint);
                    }
                } else {
                    if (limitTipsLayout.getVisibility() == View.GONE) {
                        Point compassPoint = new Point(
                                informationLayout.getLeft() + 10,
                                informationLayout.getBottom() + 5);
                        mapView.setCompassPosition(compassPoint);
                    } else {
                        Point compassPoint = new Point(
                                limitTipsLayout.getLeft(),
                                limitTipsLayout.getBottom() + 10);
                        mapView.setCompassPosition(compassPoint);
                    }
                }
            }
        } else {
            List<HPGuidanceAPI.HPGDPinInfo> pinInfos = CldGuideUtil
                    .getServiceList(guideInfo);
            if (pinInfos.size() > 0) {
                if ((CldRoute.routeTrip == RouteType.FREIGHT
                        || CldRoute.routeTrip == RouteType.WAYBILL)
                        && limitTipsLayout.getVisibility() == View.VISIBLE) {
                    Point compassPoint = new Point(limitTipsLayout.getLeft(),
                            limitTipsLayout.getBottom());
                    mapView.setCompassPosition(compassPoint);
                } else {
                    Point compassPoint = new Point(
                            highwayServiceLayout.getLeft() + 20,
                            highwayServiceLayout.getBottom() + 10);
                    mapView.setCompassPosition(compassPoint);
                }
            } else {
                // In landscape the compass is placed 20 px beyond the width of the left-hand
                // panel, 10 px from the top. When the limit tips are showing, it goes 5 px below
                // their bottom instead.
                if (CldGuide.isJvEnabled()) {
                    Point compassPoint = new Point(
                            halfJvLayout.getWidth() + 20,
                            10);
                    mapView.setCompassPosition(compassPoint);
                } else {
                    if (limitTipsLayout.getVisibility() == View.GONE) {
                        Point compassPoint = new Point(
                                informationLayout.getWidth() + 20,
                                10);
                        mapView.setCompassPosition(compassPoint);
                    } else {
                        Point compassPoint = new Point(
                                informationLayout.getWidth() + 20,
                                limitTipsLayout.getBottom() + 5);
                        mapView.setCompassPosition(compassPoint);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the lane icons inside the llt_lanes container, which is looked up on each call and
     * is a different widget from the lanesLayout field. A null list leaves it untouched and an
     * empty list hides it. Even indices get 48x60 and odd ones 30x56, both times the display
     * scale, so at scale 1.5 lane 0 is 72x90 and lane 1 is 45x84.
     */
    private void updateLanesInfo(List<Drawable> laneList) {
        LinearLayout laneLayout = (LinearLayout) resources.getResWidgetView(
                layoutView, "llt_lanes", ReflectResource.ResourcesType.ID);
        if (laneList != null) {
            if (laneList.size() > 0) {
                laneLayout.setBackgroundDrawable(resources.getResDrawable(
                        "bg_lanes",
                        ReflectResource.ResourcesType.DRAWABLE));
                // Old icons are removed first, so the row never accumulates icons across
                // refreshes.
                laneLayout.removeAllViews();
                int laneNum = laneList.size();
                for (int i = 0; i < laneNum; i++) {
                    ImageView imageView = new ImageView(getContext());
                    if (i % 2 != 0) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                (int) (30.0f * CldNaviSdkUtils
                                        .getDisplayScale()),
                                (int) (56.0f * CldNaviSdkUtils
                                        .getDisplayScale()));
                        imageView.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                (int) (48.0f * CldNaviSdkUtils
                                        .getDisplayScale()),
                                (int) (60.0f * CldNaviSdkUtils
                                        .getDisplayScale()));
                        imageView.setLayoutParams(params);
                    }

                    imageView.setImageDrawable(laneList.get(i));
                    laneLayout.addView(imageView);
                }
                laneLayout.setVisibility(View.VISIBLE);
            } else {
                laneLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 更新诱导UI
     *
     * @param guideInfo 诱导信息
     */
    private void updateGuideUi(HPGuidanceAPI.HPGDInfo guideInfo) {
        // While guideUiHidden is set, every visible guidance panel becomes INVISIBLE and nothing
        // else is updated, and the bottom bar and zoom controls are left alone. The show logic
        // further down treats INVISIBLE as not visible, so the panels come back once the flag
        // clears.
        if (guideUiHidden) {
            if (afterDirectLayout.getVisibility() == View.VISIBLE) {
                afterDirectLayout.setVisibility(View.INVISIBLE);
            }
            if (informationLayout.getVisibility() == View.VISIBLE) {
                informationLayout.setVisibility(View.INVISIBLE);
            }
            if (halfJvLayout.getVisibility() == View.VISIBLE) {
                halfJvLayout.setVisibility(View.INVISIBLE);
            }
            if (highwayServiceLayout.getVisibility() == View.VISIBLE) {
                highwayServiceLayout.setVisibility(View.INVISIBLE);
            }
            if (fullJvLayout.getVisibility() == View.VISIBLE) {
                fullJvLayout.setVisibility(View.INVISIBLE);
            }
            if (lanesLayout.getVisibility() == View.VISIBLE) {
                lanesLayout.setVisibility(View.INVISIBLE);
            }
            if (noSatelliteLayout.getVisibility() == View.VISIBLE) {
                noSatelliteLayout.setVisibility(View.INVISIBLE);
            }
            if (haveSatelliteLayout.getVisibility() == View.VISIBLE) {
                haveSatelliteLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Without a JV record or a location API, the update stops here and leaves every panel as
        // it was.
        HPLocAPI locationAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        HPGuidanceAPI.HPGDJV jv = guideInfo.getJv();
        if (jv == null || locationAPI == null) {
            return;
        }

        // Highway info is processed only on a highway and only while JV is off.
        if (locationAPI.isHighWay() && !CldGuide.isJvEnabled()) {
            CldGuide.processHighwayInfo(guideInfo);
        }
        // With satellite fixed at true, this block keeps the no-satellite layout gone and shows
        // the have-satellite layout. It runs only when the no-satellite layout is already GONE.
        Boolean satellite = true;
        if (noSatelliteLayout.getVisibility() == View.GONE) {
            noSatelliteLayout.setVisibility(satellite ? View.GONE
                    : View.VISIBLE);
            haveSatelliteLayout.setVisibility(satellite ? View.VISIBLE
                    : View.GONE);
        }
        // Each group is written only when isGuiderForbidden returns false for its code, so a
        // forbidden group keeps its last value. The same direction, distance and road name go to
        // the normal, half JV and full JV widgets, so switching panels shows matching data.
        if (!isGuiderForbidden(1)) {
            Drawable direction = CldGuideUtil
                    .drawNormalDirection(guideInfo);
            // A null direction drawable leaves the previous icons in place.
            if (direction != null) {
                titleDirection.setImageDrawable(direction);
                halfJvDirection.setImageDrawable(direction);
                fullJvDirection.setImageDrawable(direction);
            }
        }

        if (!isGuiderForbidden(2)) {
            SpannableStringBuilder kiloMeterText = CldGuideUtil
                    .getNextCrossDistance(guideInfo);
            kilometerTitle.setText(kiloMeterText);
            halfJvKilometer.setText(kiloMeterText);
            fullJvKilometer.setText(kiloMeterText);
        }
        if (!isGuiderForbidden(4)) {
            SpannableStringBuilder nextRoadNameText = CldGuideUtil
                    .getNextCrossRoadName(guideInfo);
            addressTitle.setText(nextRoadNameText);
            halfJvNextRoad.setText(nextRoadNameText);
            fullJvNextRoad.setText(nextRoadNameText);
        }

        if (!isGuiderForbidden(8)) {
            // Both progress bars take the half JV progress value.
            halfJvProgress.setProgress(CldGuideUtil
                    .getHalfJVProgress(guideInfo));
            fullProgress.setProgress(CldGuideUtil
                    .getHalfJVProgress(guideInfo));
        }
        // afterDirect is reused further down, where -1 hides the after-direction strip. The icon
        // here is replaced only when a drawable exists for the id.
        int afterDirect = CldGuideUtil.getNormalLinkTurn(guideInfo);
        Drawable afterDirectImage = CldNaviSdkUtils
                .getDrawableByID(afterDirect);
        if (afterDirectImage != null) {
            afterDirection.setImageDrawable(afterDirectImage);
        }
        // pinInfos also decides, further down, whether the highway service panel is shown in
        // normal mode.
        ArrayList<HPGuidanceAPI.HPGDPinInfo> pinInfos = CldGuideUtil
                .getServiceList(guideInfo);
        setHighWayService(pinInfos);
        List<Drawable> laneList = CldGuideUtil
                .getLanesDrawable(guideInfo);
        // laneList is dereferenced here and again below, so the helper must return a list,
        // possibly empty.
        CldLog.d("lane:", laneList.size() + "");

        updateLanesInfo(laneList);

        // For freight and waybill trips, the limit widgets are handed to the plugin to fill in,
        // but only when a plugin is registered.
        if ((CldRoute.routeTrip == RouteType.FREIGHT
                || CldRoute.routeTrip == RouteType.WAYBILL)
                && HyPluginManager.getHyPlugins() != null) {
            HyPluginManager.getHyPlugins().updateLimitData(guideInfo,
                    resources, limitTipsLayout, limitImage,
                    limitDistance);
        }

        // The JV panels are used only when JV is enabled and the JV type is not 0. Otherwise the
        // normal information panel is restored.
        if (CldGuide.isJvEnabled()
                && jv.eType != 0) {
            // 横屏且实景类型为 3 时显示大实景，否则显示小实景
            if (!CldModeUtils.isPortraitScreen() && jv.eType == 3) {
                // Acts only on the transition, so repeated refreshes while the full panel is
                // already visible do not restart animations. The close button hides for the length
                // of the show animation and reappears when it ends. The information,
                // after-direction, service and lane panels are hidden.
                if (fullJvLayout.getVisibility() != View.VISIBLE) {
                    fullJvLayout.setVisibility(View.VISIBLE);
                    halfJvLayout.setVisibility(View.GONE);

                    Animation.AnimationListener showListener = new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            fullJvClose.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            fullJvClose
                                    .setVisibility(View.VISIBLE);
                        }
                    };
                    fullJvLayout.setAnimation(CldModeUtils
                            .getShowAnimation(showListener));

                    informationLayout.setVisibility(View.GONE);
                    informationLayout.setAnimation(CldModeUtils
                            .getHiddenAnimation(null));
                    if (afterDirectLayout.getVisibility() == View.VISIBLE) {
                        afterDirectLayout.setVisibility(View.GONE);
                        afterDirectLayout.setAnimation(CldModeUtils
                                .getHiddenAnimation(null));
                    }
                    if (highwayServiceLayout.getVisibility() == View.VISIBLE) {
                        highwayServiceLayout.setVisibility(View.GONE);
                        highwayServiceLayout.setAnimation(CldModeUtils
                                .getHiddenAnimation(null));
                    }
                    if (lanesLayout.getVisibility() == View.VISIBLE) {
                        lanesLayout.setVisibility(View.GONE);
                        lanesLayout.setAnimation(CldModeUtils
                                .getHiddenAnimation(null));
                    }
                }
            } else if (halfJvLayout.getVisibility() != View.VISIBLE) {
                // In the half JV case, again only on the transition, both close buttons are hidden
                // while it animates in. In portrait, the after-direction and service panels are
                // hidden without an animation, and the lane row is shown when lanes exist.
                halfJvLayout.setVisibility(View.VISIBLE);
                fullJvLayout.setVisibility(View.GONE);

                Animation.AnimationListener showListener = new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        halfJvClose.setVisibility(View.INVISIBLE);
                        fullJvClose.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        halfJvClose
                                .setVisibility(View.VISIBLE);
                        fullJvClose
                                .setVisibility(View.VISIBLE);
                    }
                };
                halfJvLayout.setAnimation(CldModeUtils
                        .getShowAnimation(showListener));

                informationLayout.setVisibility(View.GONE);
                informationLayout.setAnimation(CldModeUtils
                        .getHiddenAnimation(null));
                if (afterDirectLayout.getVisibility() == View.VISIBLE) {
                    afterDirectLayout.setVisibility(View.GONE);
                    if (!CldModeUtils.isPortraitScreen()) {
                        afterDirectLayout.setAnimation(CldModeUtils
                                .getHiddenAnimation(null));
                    }
                }
                if (highwayServiceLayout.getVisibility() == View.VISIBLE) {
                    highwayServiceLayout.setVisibility(View.GONE);
                    if (!CldModeUtils.isPortraitScreen()) {
                        highwayServiceLayout.setAnimation(CldModeUtils
                                .getHiddenAnimation(null));
                    }
                }

                if (laneList.size() > 0) {
                    lanesLayout.setVisibility(View.VISIBLE);
                    lanesLayout.setAnimation(CldModeUtils
                            .getShowAnimation(null));

                } else if (lanesLayout.getVisibility() == View.VISIBLE) {
                    lanesLayout.setVisibility(View.GONE);
                    lanesLayout.setAnimation(CldModeUtils
                            .getHiddenAnimation(null));
                }
            }
        } else {
            // Returning to normal guidance happens only while the information panel is not
            // visible. The full JV panel is hidden if it was showing, otherwise the half one, and
            // its close button hides during the hide animation.
            if (informationLayout.getVisibility() != View.VISIBLE) {
                if (fullJvLayout.getVisibility() == View.VISIBLE) {
                    fullJvLayout.setVisibility(View.GONE);
                    Animation.AnimationListener noListener = new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            fullJvClose.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            fullJvClose
                                    .setVisibility(View.VISIBLE);
                        }
                    };
                    fullJvLayout.setAnimation(CldModeUtils
                            .getHiddenAnimation(noListener));
                } else {
                    halfJvLayout.setVisibility(View.GONE);
                    Animation.AnimationListener noListener = new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            halfJvClose.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            halfJvClose
                                    .setVisibility(View.VISIBLE);
                        }
                    };
                    halfJvLayout.setAnimation(CldModeUtils
                            .getHiddenAnimation(noListener));
                }

                informationLayout.setVisibility(View.VISIBLE);
                informationLayout.setAnimation(CldModeUtils
                        .getShowAnimation(null));

            }
            // The after-direction strip, and below it the service and lane panels, appear only
            // while the information panel is visible. Each is hidden outright when its data is
            // absent.
            if (afterDirect != -1) {
                if (informationLayout.getVisibility() == View.VISIBLE) {
                    if (afterDirectLayout.getVisibility() != View.VISIBLE) {
                        afterDirectLayout.setVisibility(View.VISIBLE);
                        afterDirectLayout.setAnimation(CldModeUtils
                                .getShowAnimation(null));
                    }
                }
            } else {
                afterDirectLayout.setVisibility(View.GONE);
            }

            CldLog.d("num:" + jv.ucNumber + " "
                    + (highwayServiceLayout.getVisibility() == View.VISIBLE));
            if (pinInfos.size() > 0) {
                if (informationLayout.getVisibility() == View.VISIBLE) {
                    if (highwayServiceLayout.getVisibility() != View.VISIBLE) {
                        highwayServiceLayout.setVisibility(View.VISIBLE);
                        highwayServiceLayout.setAnimation(CldModeUtils
                                .getShowAnimation(null));
                    }
                }
            } else {
                highwayServiceLayout.setVisibility(View.GONE);
            }

            // 车道信息
            if (laneList.size() > 0) {
                if (informationLayout.getVisibility() == View.VISIBLE) {
                    if (lanesLayout.getVisibility() != View.VISIBLE) {
                        lanesLayout.setVisibility(View.VISIBLE);
                        lanesLayout.setAnimation(CldModeUtils
                                .getShowAnimation(null));
                    }
                }
            } else {
                lanesLayout.setVisibility(View.GONE);
            }
        }

        // The bottom bar and zoom controls end up visible after any update that gets past the
        // early returns.
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout
                    .setAnimation(CldModeUtils.getHiddenAnimation(null));
        }
        if (zoomLayout.getVisibility() != View.VISIBLE) {
            zoomLayout.setVisibility(View.VISIBLE);
            zoomLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
        }
    }

    /**
     * A configuration change rebuilds the whole overlay through init. That also posts a refresh
     * and resets the speed level to NORMAL.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();

    }

    /**
     * For the back key, when naviListener.onBeforeStop() returns true the session is kept;
     * otherwise stopNavi runs. In both cases the key is still passed to the base class and its
     * result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getContext() != null) {
            if (naviListener != null && naviListener.onBeforeStop()) {
                return super.onKeyDown(keyCode, event);
            } else {
                stopNavi();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by both cancel controls. It applies the same onBeforeStop veto as the back key but
     * reports nothing back to the caller.
     */
    public void onBackPressed() {
        if (naviListener != null && naviListener.onBeforeStop())
            return;
        stopNavi();
    }

    /**
     * Stops the emulation, unregisters the handler and the simulator listener, and resets
     * CldNaviUtil before telling naviListener. naviListener is cleared after onStop, so a second
     * call does not notify again. activity is set to null last, after the optional finish().
     */
    @Override
    public void stopNavi() {

        CldEmulateNaviUtils.getInstance().stop();
        CldModeUtils.setHandler(null);
        CldNaviUtil.reset();
        CldSimulate.getInstance().setSimulateListener(null);
        if (naviListener != null) {

            if (mapView != null) {
                // The zoom controls hidden in the constructor are shown again only when a navi
                // listener was set.
                mapView.showZoomControls(true);
            }
            naviListener.onStop();
            naviListener = null;
        }
        if (IsFinishInvoker()) {
            activity.finish();
        }
        activity = null;
    }

    /**
     * Simulator callback. Posting the refresh means the redraw runs on the handler's thread,
     * whatever thread calls this.
     */
    @Override
    public void onNeedRenewGuide() {
        handler.sendEmptyMessage(refreshMessage);
    }


    /**
     * Finds a widget of the current overlay by its id name. It returns null before init has run or
     * for a null or empty name, and after a configuration change it returns widgets from the new
     * inflation.
     */
    @Override
    public View findWidgetByName(String name) {
        if (layoutView == null || resources == null
                || TextUtils.isEmpty(name))
            return null;
        return resources.getResWidgetView(layoutView, name,
                ReflectResource.ResourcesType.ID);
    }
}
