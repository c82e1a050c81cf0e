/*
 * Runs the on-screen part of turn-by-turn navigation on top of a map view: it inflates a layout
 * found by resource name, binds its widgets and keeps them in step with guidance data. Nearly
 * every change goes through one Handler. Map gestures, button clicks, timer ticks, route and limit
 * callbacks, and the guidance engine (through CldModeUtils.setHandler) all post numbered messages
 * to it, and its refresh case pulls the latest guide info into updateGuideUi. Mutable fields
 * shared between handler cases and listeners drive the rest: absorb mode, replanning, the
 * avoid-congestion countdown and marker state, and the selected truck-limit index. Teardown in
 * stopNavi or on arrival unregisters the handler and listeners, restores the truck-limit click
 * listener taken in the constructor, and may finish the activity.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapPoi;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.map.MarkerOptions;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;
import com.belbetra.navisdk.HyPluginManager;
import com.belbetra.navisdk.hy.routeplan.HYRoutePlanParm;
import com.belbetra.navisdk.hy.utils.CldHyGuideDrawer;
import com.belbetra.navisdk.hy.utils.CldLimitUtils;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.hy.utils.IOnClickLimitListener;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.routeinfo.AcirtRouteInfo;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.navisdk.utils.CldRoutePreUtil;
import com.belbetra.navisdk.utils.CldRouteUtil;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapScaleAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.ctrl.CldRouteCtrl;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.nv.route.model.CldKSDKDataModel;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;
import com.belbetra.view.CldToast;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CldNavigatorView extends BaseNavigorView {
    /**
     * 躲避拥堵开关
     * true：开启
     * false：关闭
     */
    public static final String AVOID_ROUTE_SWITCH = "is_avoid_route";
    /**
     * Log tag, left unset.
     */
    private static final String TAG = null;
    /**
     * Hides the truck-limit detail panel; MSG_CLACK_MARKER sends it at once, and case 2034 and the
     * limit-tips click send it 8000 ms after showing the panel.
     */
    private static final int msgHideLimitInfo = 2035;
    /**
     * Sent after a configuration change to turn absorb mode back on once returnNaviTime has
     * passed.
     */
    private static final int MSG_HUD_NORMALSET = 2009;
    /**
     * Posted for map taps (carrying the LatLng) and for control clicks through dealMapClick (with
     * no payload); it starts the delay that returns the map to the vehicle.
     */
    private static final int MSG_CLACK_MARKER = 2006;

    /**
     * Dropped to null by stopNavi and by the arrival teardown, so code that runs after teardown
     * must not rely on it.
     */
    private Activity activity;
    private Context context;
    private MapView mapView;
    private FrameLayout fullScreenContainer;
    private FullScreenGuideView fullScreenGuide;
    private RelativeLayout informationLayout,halfJvLayout;
    private LinearLayout wholeLayout;
    private RelativeLayout highwayServiceLayout;
    private LinearLayout lanesLayout;
    private RelativeLayout bottomView;
    private RelativeLayout fullJvLayout;
    private LinearLayout zoomLayout;
    private ReflectResource reflectResource;
    private RelativeLayout satelliteLayout,otherOperationLayout;
    private LinearLayout noSatelliteLayout,wholeContinueLayout;
    private LinearLayout haveSatelliteLayout;
    private View rootView;
    private TextView titleKilometer;
    private TextView titleAddress;
    private ImageView naviTitleDirection;
    private ProgressBar halfJvProgress;
    private ProgressBar fullJvProgress;
    private TextView fullJvNextRoad;
    private TextView  satelliteNumText;
    private TextView serviceMeter;
    private TextView serviceName;
    private TextView fullJvKilometer;
    private TextView halfJvKilometer;
    private TextView halfJvNextRoad;
    /**
     * A single named Timer serves every avoid-congestion countdown task; stopNavi and arrival
     * cancel the whole timer, not only the current task.
     */
    protected Timer avoidTimer = new Timer("cld-a1-avoid-timer");//躲避拥堵定时器
    private Button continueNaviButton,switchRouteButton;
    private LinearLayout continueLayout;
    private TextView wholeRemainingText;
    private ImageView zoomInImage;
    private ImageView zoomOutImage;
    private ImageView halfJvImage;
    private ImageView halfJvDirection;
    private ImageView fullJvDirection;
    private ImageView fullJvPic;
    private ImageView bottomPauseImage;
    private Button fullJvCloseButton,closeHalfJvButton;
    private Button bottomPauseButton;
    private ImageView bottomCancelImage;
    private Button bottomCancelButton;
    private ImageView wholeShowImage;
    private ImageView enterHudButton, trafficSwitchButton, afterDirection;
    private Button zoomInButton, zoomOutButton;
    private TextView serviceMeterLeft, serviceMeterRight;
    private TextView serviceNameLeft, serviceNameRight;
    private LinearLayout serviceEqualOneLayout;
    private RelativeLayout serviceMoreOneLayout;
    /**
     * Message codes 1000 to 1004 are local to this view; the other codes in the handler come from
     * outside it or from the callbacks defined here.
     */
    private final int msgRefresh = 1000;
    private final int msgOrientation = 1001;
    private final int msgWholeRoute = 1002;
    private final int msgInitMap = 1003;
    private final int msgNaviStart = 1004;
    private final int defaultTime = 8000;
    private ImageView satelliteStateImage;
    /**
     * Delay in milliseconds before a pending msgWholeRoute puts the cursor back on the vehicle and
     * re-enables absorb mode; each map move or control click restarts it.
     */
    private int returnNaviTime = 8000; //回到当前车位置时间
    private LinearLayout afterDirectionLayout;//下个路口方向布局
    /**
     * True when the map follows the vehicle and the extra controls are hidden; enableAbsorb sets
     * it, and init reapplies it after the layout is rebuilt.
     */
    private boolean absorbEnabled = false;
    /**
     * When false, arrival (message 2024) only notifies the listener and leaves navigation running.
     */
    private boolean autoFinish = true;

    /**
     * The settings panel most recently created from the bottom button, if any; case 2021 dismisses
     * it when it is showing.
     */
    private NaviSetting naviSetting;

    /**
     * Scratch holder reused by init for each drawable looked up before it is applied to a widget.
     */
    private Drawable cachedDrawable;
    private LinearLayout limitTipsLayout;
    private ImageView limitImage;
    private TextView limitDistance;
    private CldTrafficLightView trafficLightView;
    /**
     * Last alternative-route record read from the route-plan API; the avoid-congestion helpers
     * read it, so getAcirtRouteInfo must run before them.
     */
    private HPRoutePlanAPI.HPRpAcirtRouteInfo acirtRouteInfo;
    private RelativeLayout limitInfoLayout;
    private TextView limitDisAndRoad;
    private TextView limitInfoText;
    private ImageView limitIcon;
    private Button limitCloseButton;
    private Button limitAvoidButton;
    /**
     * Index into the current truck-limit list shown in the detail panel; -1 until a limit is
     * picked through message 2034 or the tips layout.
     */
    private int selectedLimitIndex = -1;
    //自定义Marker
    private Marker acirtMarker;
    /**
     * 躲避拥堵操作界面
     */
    private LinearLayout avoidLayout;
    /**
     * 关闭按钮
     */
    private Button avoidDismissButton;
    /**
     * 躲避拥堵按钮
     */
    private Button avoidConfirmButton;
    /**
     * 躲避拥堵提示信息
     */
    private TextView avoidTimeText;
	protected boolean taskRunning;//躲避拥堵任务运行状态
	/**
	 * 躲避拥堵气泡倒计时秒数
	 */
	private int initTimer = 10;
	/**
	 * 躲避拥堵任务是否被忽略
	 * 默认值为false
	 */
	private boolean skipAvoidTask = false;
	/**
	 * 是否处于躲避拥堵状态
	 * 默认值为false
	 */
	private boolean showingAvoidRoute = false;
	/**
	 * 是否点击了躲避拥堵气泡并展示备选路线
	 */
	private boolean avoidMarkerClicked = false;
	private boolean replanning = false;//是否在重算中
	/**
	 * Holds the truck-limit click listener taken from CldTruckUtil in the constructor; it is
	 * handed back and nulled at teardown.
	 */
	private IOnClickLimitListener clickLimitListener = null;
	/**
	 * Single reused instance that convertAvoidInfo fills on each call.
	 */
	private AcirtRouteInfo acirtRouteData = null;
	/**
	 * The countdown task now scheduled on avoidTimer, or null; cancelAvoidTask cancels and clears
	 * it.
	 */
	protected TimerTask avoidTimerTask;

    /**导航时全局的handler*/
    Handler handler = new Handler() {
        // The Handler is built with no Looper argument, so it runs on the thread that constructs
        // this view; TimerTask and route callbacks post here, so only this handler touches
        // widgets.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Only forces a map redraw.
            case 1030:
                CldMapController.getInstatnce().updateMap(true);
                break;
            case MSG_CLACK_MARKER: {
                // Removing any queued tap first means a burst of taps or clicks yields one pending
                // return-to-vehicle timer, restarted from this tap.
                handler.removeMessages(MSG_CLACK_MARKER);
                handler.removeMessages(msgWholeRoute);
                handler.sendEmptyMessageDelayed(msgWholeRoute, returnNaviTime);
                handler.removeMessages(msgHideLimitInfo);
                handler.sendEmptyMessage(msgHideLimitInfo);
                // Turning absorb off shows the zoom, bottom and other controls while the user
                // handles the map.
                enableAbsorb(false);
                LatLng latLng = (LatLng) msg.obj;
                // 点击了躲避拥堵气泡则展示备选路线
                if (latLng != null && !avoidMarkerClicked
                        && isClickAvoidTimeMarker(Math.round(latLng.longitude), Math.round(latLng.latitude))) {
                    // A tap that hits the alternative route, before it has been tapped once,
                    // switches the line-type codes here and in the map view; reSet swaps the same
                    // codes back, and taskRunning is cleared so the following startAvoidTask is
                    // not blocked by the running flag.
                    CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setAcirtLineTypeCode(10001, 10050);
                    CldNvBaseEnv.getHpSysEnv().getMapView().setParams(5, new int[]{10007, 10007});
                    taskRunning = false;
                    showAvoidView(2);
                    initTimer = 10;
                    avoidMarkerClicked = true;
                }
                break;
            }
            case MSG_HUD_NORMALSET:
                enableAbsorb(true);
                break;
            // Replans from the current map center to the current destination with the saved
            // preference and truck parameters, then restarts guidance.
            case 2011: {
                // 从地图中心点重新规划路线
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                // The map center is read twice, once for each coordinate; a value of zero or below
                // on either axis counts as no usable center.
                point.x = CldMapApi.getNMapCenter().x;
                point.y = CldMapApi.getNMapCenter().y;
                RoutePlanNode centerNode;
                // Example: center (0, 3456789) fails the x check, so centerNode is null and the
                // route's own start point is used if it exists.
                if (point.x > 0L && point.y > 0L) {
                    centerNode = new RoutePlanNode(point.y, point.x, "我的位置", "");
                } else {
                    centerNode = null;
                }
                // The route's start is used only when there is no usable map center; if both are
                // missing, startNode stays null and is passed on as is.
                RoutePlanNode startNode = centerNode == null && CldRoute.getStart() != null
                        && CldRoute.getStart().getPoint() != null
                        ? new RoutePlanNode(CldRoute.getStart().getPoint().y,
                        CldRoute.getStart().getPoint().x, CldRoute.getStart().uiName, "",
                        RoutePlanNode.CoordinateType.CLD) : centerNode;
                // The destination is the current route's destination or null; RoutePlanNode takes
                // y before x, matching the start node.
                RoutePlanNode desNode = CldRoute.getDestination() != null
                        && CldRoute.getDestination().getPoint() != null
                        ? new RoutePlanNode(CldRoute.getDestination().getPoint().y,
                        CldRoute.getDestination().getPoint().x, CldRoute.getDestination().uiName, "",
                        RoutePlanNode.CoordinateType.CLD) : null;
                int planPreference = CldRoutePreUtil.getPlanPreference();
                // The progress cancel listener does nothing; each planSingleRoute outcome below
                // closes the dialog.
                CldProgress.showProgress(getContext(), "正在规划路线...", new CldProgress.CldProgressListener() {
                    @Override
                    public void onCancel() {
                    }
                });
                // Truck parameters come from CldTruckUtil; planSingleRoute falls back to a default
                // HYRoutePlanParm when this is null.
                HYRoutePlanParm hyRoutePlanParm = CldTruckUtil.getHYRoutePlanParm();
                planSingleRoute(getContext(), startNode, null, desNode, planPreference, hyRoutePlanParm,
                        new CldRoutePlaner.RoutePlanListener() {
                    @Override
                    public void onRoutePlanSuccessed() {
                        CldProgress.cancelProgress();
                        // Guidance restarts through msgNaviStart after 200 ms rather than from
                        // inside the planner callback.
                        handler.sendEmptyMessageDelayed(msgNaviStart, 200L);
                    }

                    @Override
                    public void onRoutePlanFaied(int errCode, String errMsg) {
                        CldProgress.cancelProgress();
                    }

                    @Override
                    public void onRoutePlanCanceled() {
                        CldProgress.cancelProgress();
                    }
                });
                break;
            }
            // Forwards to the refresh case, which asks the guider for fresh data itself rather
            // than using msg.obj.
            case 2001: {
                handler.sendEmptyMessage(msgRefresh);
                HPGuidanceAPI.HPGDInfo guideInfo = (HPGuidanceAPI.HPGDInfo) msg.obj;
                break;
            }
            // Sent by the map-moving listener on every move, so the work here repeats often during
            // a drag.
            case 2002:
                // 地图移动
                handler.removeMessages(MSG_CLACK_MARKER);
                // Cursor mode 1 is set when the user drags the map; msgWholeRoute sets it back to
                // 0 after returnNaviTime.
                if (CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode() != 1) {
                    CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(1);
                }
                // Each move restarts the countdown, so the map returns to the vehicle
                // returnNaviTime ms after the last move.
                handler.removeMessages(msgWholeRoute);
                handler.sendEmptyMessageDelayed(msgWholeRoute, returnNaviTime);

                // While the map is off the vehicle, the continue button replaces the whole-route
                // layout; continueLayout may be absent from the layout, hence the null check.
                if (continueLayout != null) {
                    continueLayout.setVisibility(View.VISIBLE);
                }
                continueNaviButton.setVisibility(View.VISIBLE);
                wholeLayout.setVisibility(View.GONE);
                enableAbsorb(false);
                // The switch-route button is shown only when the sender sets arg1 to 1; any other
                // value leaves it hidden.
                if (switchRouteButton != null) {
                    switchRouteButton.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        switchRouteButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Refresh path: updates zoom buttons, then pulls the latest guide info and redraws; it
            // stops early while a map animation or route planning is running, or when there is no
            // guider or info.
            case msgRefresh:
            case 2026: {
                // Zoom button state is updated before the early returns, so it changes even when
                // the guide data does not.
                CldModeUtils.updateZoomBtnStatus(zoomInButton, zoomOutButton, zoomInImage, zoomOutImage);
                if (CldNaviUtil.isMapAniWorking || CldRoute.isPlanningRoute()) {
                    return;
                }
                CldGuider guider = CldGuide.getGuider();
                if (guider == null) {
                    return;
                }
                // The guide info is fetched fresh from the guider here instead of being taken from
                // the message.
                HPGuidanceAPI.HPGDInfo info = guider.requestNewGuideInfomation();
                if (info == null) {
                    return;
                }
                // The guide panels are updated before the logo and compass are placed, because
                // placement reads their visibility and bounds.
                updateGuideUi(info);
                updateLogoScalePosition(info);
                // The traffic-light view is created in init, so it may be null when the handler
                // runs before init.
                if (trafficLightView != null) {
                    trafficLightView.invalidate();
                    trafficLightView.refreshData(false);
                }
                CldMapController.getInstatnce().updateMap(true);
                // Voice guidance and the avoid-congestion check run only in navigation state after
                // the start voice has played, so the avoid bubble cannot appear before that.
                if (CldGuideRecord.getInStance().isNaviStatu() && CldNaviUtil.hasPlayStartVoice()) {
                    CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                    checkAvoidInfo();
                }
                // Truck limit markers are refreshed only for freight or waybill trips.
                if (CldKSDKDataModel.FREIGHT == CldRoute.routeTrip ||
                        CldKSDKDataModel.WAYBILL == CldRoute.routeTrip) {
                    CldTruckUtil.updateLimitOnRoute();
                    CldTruckUtil.drawLimitIcons();
                }
                break;
            }
            case msgOrientation:
                // Portrait requests the user's orientation, and any other orientation requests portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    return;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // End of the return-to-vehicle delay: cursor mode 0 and absorb mode on.
            case msgWholeRoute:
                CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
                enableAbsorb(true);
                break;
            // Posted 300 ms after each init; it matches the whole-route icon to the map state and
            // marks navigation active in the route controller.
            case msgInitMap:
                wholeShowImage.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource.getResDrawable("img_whole_show_true", ReflectResource.ResourcesType.DRAWABLE) :
                    reflectResource.getResDrawable("img_whole_show", ReflectResource.ResourcesType.DRAWABLE));
                CldRouteCtrl.setNaviActive(true);
                break;
            // Starts real (not simulated) guidance after a traffic-data update, then refreshes the
            // UI at once.
            case msgNaviStart:
                CldKNvTmc.getInstance().update(true);
                CldNaviUtil.naviStart(activity, CldGuiderType.REAL);
                handler.sendEmptyMessage(msgRefresh);
                break;
            // Start of a reroute: tells the listener, flips the junction-view flag, closes any
            // settings panel and refreshes.
            case 2021:
                if(navigatorListener!=null){
                    navigatorListener.onYaWingPlanStart();
                }

                //重计算前保持视野不变
                CldGuide.setJvShowing(!CldGuide.isJvShowing());
                // The settings panel is dropped after dismissal so the next button press builds a
                // new one.
                if(naviSetting != null && naviSetting.isShowing()){
                    naviSetting.dismiss();
                    naviSetting=null;
                }
                // Posting a refresh here lets the toggled junction-view flag reach the UI before
                // the replan result arrives.
                handler.sendEmptyMessage(msgRefresh);
                // The progress dialog opens only while the map view is resumed, and replanning
                // stops a second dialog when several start messages arrive; onResume opens it
                // later if the reroute is still running.
                if(mapView.isResume()&&!replanning){
                    CldProgress.showProgress(getContext(), "路线重算中...", null);
                    replanning=true;
                }
                break;
            // Reroute succeeded: notifies the listener, plays a warning voice, closes the dialog
            // if resumed, reloads truck limits and resets the traffic-light view.
            case 2022:
                if(navigatorListener!=null){
                    navigatorListener.onYaWingPlanSuccess();
                }

                // 语音提示
                CldModeUtils.playWarningVoice();
                // When the view is not resumed, replanning stays true; onResume clears it once the
                // route reports it is no longer rerouting.
                if(mapView.isResume()) {
                    CldProgress.cancelProgress();
                    replanning=false;
                }
                // Limit data is requested only for freight or waybill trips and only when a plugin
                // is registered.
                if((CldKSDKDataModel.FREIGHT == CldRoute.routeTrip ||
                CldKSDKDataModel.WAYBILL == CldRoute.routeTrip) && HyPluginManager.getHyPlugins()!=null) {
                    HyPluginManager.getHyPlugins().requestLimitData();
                }

                if(trafficLightView != null) {
                    trafficLightView.refreshData(true);
                    trafficLightView.forceRefreshTraffic();
                }
                break;
            // Reroute failed: the listener receives arg1 as the error code; the dialog closes only
            // if the map view is resumed, and a toast reports the failure.
            case 2023:
                if(navigatorListener!=null){
                    navigatorListener.onYaWingPlanFail(msg.arg1);
                }
                if(mapView.isResume()) {
                    CldProgress.cancelProgress();
                    replanning=false;
                }
                CldToast.makeText(getContext(), "路线重算失败", 1).show();
                break;
            // Arrival at the destination; the listener is notified before any teardown.
            case 2024:
                CldLog.i("GD","handler");
                if(navigatorListener!=null){
                    navigatorListener.onArriveDest();
                }
                // With autoFinish off, the steps below are skipped and the caller must end
                // navigation.
                if(autoFinish){
                    // Navigation stops first, then the countdown timer and the handler
                    // registration go, so no further guidance or countdown messages target this
                    // view.
                    CldNaviUtil.naviStop();
                    avoidTimer.cancel();
                    // Unregistering the handler stops the guidance side posting further messages
                    // to this view.
                    CldModeUtils.setHandler(null);
                    mapView.getMap().setOnMapMovingListener(null);
                    mapView.getMap().setOnMapClickListener(null);
                    handler.removeMessages(msgWholeRoute);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                    // Unlike stopNavi, arrival also plays a guidance voice and clears the planned
                    // route.
                    CldRoute.clearRoute();
                    // The zoom controls come back only when a stop listener exists, just before
                    // that listener is told.
                    if(stopListener!=null){
                        if (mapView != null)
                            mapView.showZoomControls(true);
                        stopListener.onStop();
                    }
                    // The HUD view is reset and dropped so it stops drawing guidance.
                    if(fullScreenGuide != null) {
                    	fullScreenGuide.reset();
                    	fullScreenGuide=null;
                    }
                    // The activity is finished only when IsFinishInvoker allows it; the reference
                    // is dropped either way.
                    if(CldNavigatorView.IsFinishInvoker()){
                        activity.finish();
                    }
                    activity=null;
                    //恢复货车限行点击事件
                    if(clickLimitListener != null){
                    	// Hands the saved truck-limit click listener back to CldTruckUtil and
                    	// forgets it, so it is restored only once.
                    	CldTruckUtil.setmClickLimitListener(clickLimitListener);
                    	clickLimitListener=null;
                    }
                }
                break;
            // Codes 2025 to 2031 only forward data to navigatorListener, or refresh the traffic
            // light for 2027, and do nothing when no listener is set.
            case 2025:
                if(navigatorListener!=null){
                    navigatorListener.onArriveDestNear();
                }
                break;
            case 2027:
                if(trafficLightView != null) {
                    trafficLightView.refreshData(true);
                }
                break;
            case 2028://到达途径点
            	if(navigatorListener != null){
            		navigatorListener.onArrivePass(msg.obj);
            	}
            	break;
            case 2029://超速
            	if(navigatorListener != null){
            		navigatorListener.onOverSpeed(msg.arg1);
            	}
            	break;
            // The Bundle is read under the key "hudInfo" and cast to CldHudInfo; a message without
            // a Bundle in msg.obj would fail at the cast or lookup.
            case 2030: {
            	Bundle tempBundle=(Bundle)(msg.obj);
            	if(navigatorListener != null){
            		navigatorListener.onHudUpdate((CldHudInfo) tempBundle.get("hudInfo"));
            	}
            	break;
            }
            // Passes the start city name and the current city name from the Bundle to the
            // listener.
            case 2031: {
            	Bundle tempBundle2=(Bundle)(msg.obj);
            	if(navigatorListener != null){
            		navigatorListener.onCityChange(tempBundle2.getString("startCityName"), tempBundle2.getString("cityName"));
            	}
            	break;
            }
            // Sent by avoidLimit on success: hides the panel, reloads limit data and restarts
            // guidance after 200 ms on the changed route.
            case 2032://回避成功
            	limitInfoLayout.setVisibility(View.GONE);
            	CldToast.makeText(getContext(), "回避成功", 1).show();
            	if(HyPluginManager.getHyPlugins()!=null){
                    HyPluginManager.getHyPlugins().requestLimitData();
                }
                handler.sendEmptyMessageDelayed(msgNaviStart, 200);
            	// Limit icons are redrawn right away for truck trips; the restart posted above
            	// runs later.
            	if (CldKSDKDataModel.FREIGHT == CldRoute.routeTrip ||
        				CldKSDKDataModel.WAYBILL == CldRoute.routeTrip) {
        			CldTruckUtil.drawLimitIcons();
        		}
            	break;
            // Sent by avoidLimit on failure: hides the panel, shows a toast and still reloads
            // limit data.
            case 2033:
            	limitInfoLayout.setVisibility(View.GONE);
            	CldToast.makeText(getContext(), "无法回避", 1).show();
            	if(HyPluginManager.getHyPlugins()!=null){
                    HyPluginManager.getHyPlugins().requestLimitData();
                }
            	break;
            // Opens the limit panel for index arg1 and arms an 8000 ms auto-hide; a second 2034
            // within that time restarts the delay.
            case 2034:
            	handler.removeMessages(msgHideLimitInfo);
            	handler.sendEmptyMessageDelayed(msgHideLimitInfo, 8000);
            	limitInfoLayout.setVisibility(View.VISIBLE);
            	// The index is stored so the avoid button later acts on the same entry the panel
            	// shows.
            	selectedLimitIndex = msg.arg1;
            	updateLimitInfo(selectedLimitIndex);
            	break;
            // Hides the limit panel, whether sent at once or after a delay.
            case msgHideLimitInfo:
            	limitInfoLayout.setVisibility(View.GONE);
            	break;
            // One countdown tick, posted about once a second by the avoid timer task.
            case 2036:
                // 躲避拥堵气泡倒计时
                if (initTimer <= 0) {
                    // Example: starting at 10, ticks show 10 down to 1 and bring the count to 0,
                    // so the eleventh tick cancels the task and marks the prompt skipped, about
                    // ten seconds after it started.
                    cancelAvoidTask();
                    skipAvoidTask = true;
                    return;
                }
                // The remaining seconds appear on the dismiss button only in portrait; the count
                // still drops in landscape.
                if (avoidDismissButton != null && CldModeUtils.isPortraitScreen()) {
                    avoidDismissButton.setText("忽略(" + initTimer + "S)");
                }
                // The count drops after the label is set, so the first label shows the full 10.
                initTimer = initTimer - 1;
                break;
            default:
                break;
            }
        }
    };

    /**
     * A configuration change rebuilds the layout for the new orientation unless there is no map
     * view, as in the HUD-only constructor.
     */
    @Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 if(mapView==null){
	            return;
	        }
	        // init(false) re-inflates and re-binds the widgets but does not attach click
	        // listeners.
	        init(false);
	        // The message goes to the handler registered with CldModeUtils; with this view's
	        // handler registered, absorb mode turns back on after returnNaviTime.
	        CldModeUtils.getHandler().sendEmptyMessageDelayed(MSG_HUD_NORMALSET, returnNaviTime);
	}


	/**
	 * HUD-only setup: no map view is attached, and the full-screen guide view is added directly to
	 * this view.
	 */
	public CldNavigatorView(Activity activity) {
        super(activity);
        this.activity=activity;
        context=CldNvBaseEnv.getAppContext();
        // HUD mode is set before the handler is registered, so guidance updates target the
        // full-screen view from the start.
        CldGuideUtil.setHud(true);
        CldModeUtils.setHandler(handler);
        // init is not called here; if init runs later, it moves this guide view into
        // fullScreenContainer.
        addView(fullScreenGuide=new FullScreenGuideView(this.activity));
        // Stopping from the HUD view ends navigation through stopNavi.
        fullScreenGuide.setOnStopListener(new FullScreenGuideView.OnStopListener() {

            @Override
            public void onStop() {
                stopNavi();
            }
        });
    }

    /**
     * Map-based setup: attaches the map view full size, takes over the truck-limit click listener,
     * builds the layout, then hooks map gestures into the handler.
     */
    public CldNavigatorView(Activity activity, MapView mapView) {
    	super(activity);
    	this.activity=activity;
        context=CldNvBaseEnv.getAppContext();
        this.mapView = mapView;
    	// The map's built-in zoom controls are hidden because the layout has its own zoom buttons;
    	// stopNavi shows them again.
    	if(this.mapView != null){
    		addView(this.mapView ,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    		this.mapView.showZoomControls(false);
    	}
    	// The global truck-limit click listener is saved and cleared while this view is active and
    	// handed back at teardown.
    	if(clickLimitListener == null){
    		clickLimitListener = CldTruckUtil.getClickLimitListener();
    		CldTruckUtil.setmClickLimitListener(null);
    	}

        // init runs before handler registration and the map listeners; it reads mapView for the
        // traffic icon, so the map view must already be set.
        init();
        // From here on, guidance events from CldModeUtils post to this view's handler.
        CldModeUtils.setHandler(handler);
        // Turns CldModeUtils' map-display switch on for this view.
        CldModeUtils.switchMapShowCtrl(true);

        // Only onMapMoving is handled; each move posts 2002, which shows manual-browse controls
        // and restarts the return delay.
        mapView.getMap().setOnMapMovingListener(new CldMap.OnMapMovingListener() {

			@Override
			public void onMapMoveStoped() {

			}

			@Override
			public void onMapMoving() {
				// sendEmptyMessage leaves arg1 at 0, so moves reported here never show the
				// switch-route button.
				handler.sendEmptyMessage(2002);
			}
        });

        // Taps are posted as MSG_CLACK_MARKER with the LatLng in obj so the handler can hit-test
        // the avoid-congestion route.
        mapView.getMap().setOnMapClickListener(new CldMap.OnMapClickListener() {

			@Override
			public void OnMapClick(LatLng latLng) {
				// obtainMessage on this handler sets the message target, so sendMessage delivers
				// it here.
				Message message = handler.obtainMessage();
                message.obj = latLng;
                message.what = MSG_CLACK_MARKER;
                handler.sendMessage(message);
			}

			@Override
			public boolean OnMapPoiClick(MapPoi poi) {
				return true;
			}
		});
        // Turns the location icon on.
        mapView.getMap().setLocationIconEnabled(true);
    }

    /**
     * Convenience overload that also attaches click listeners; used only at first construction.
     */
    private void init() {
        init(true);
    }

    /**
     * 对导航相关UI进行布局
     *
     */
    private void init(boolean doListener) {
    	// Removing the previous root first stops a second call from stacking two copies of the
    	// layout.
    	if (rootView != null) {
			this.removeView(rootView);
		}
        // Widgets and drawables are looked up by resource name through ReflectResource, so a
        // renamed or missing resource returns null and the cast or later call fails.
        reflectResource = new ReflectResource(activity);
        // The layout named "navisdk_navigator" fills this view entirely.
        rootView = reflectResource.getResLayoutView(activity, "navisdk_navigator", ReflectResource.ResourcesType.LAYOUT);
        RelativeLayout.LayoutParams basePara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, basePara);
        // Hosts the full-screen HUD guide view when one exists.
        fullScreenContainer = (FrameLayout)reflectResource.getResWidgetView(rootView, "full_screen_view", ReflectResource.ResourcesType.ID);
        informationLayout = (RelativeLayout)reflectResource.getResWidgetView(rootView, "information", ReflectResource.ResourcesType.ID);
        // The next-turn layout background depends on orientation; the layout starts hidden.
        afterDirectionLayout = (LinearLayout) reflectResource.getResWidgetView(rootView, "information_after_direct", ReflectResource.ResourcesType.ID);
        if(CldModeUtils.isPortraitScreen()){
        	cachedDrawable=reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg", ReflectResource.ResourcesType.DRAWABLE);
        }else{
        	cachedDrawable=reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg_land", ReflectResource.ResourcesType.DRAWABLE);
        }
        afterDirectionLayout.setBackgroundDrawable(cachedDrawable);
        afterDirectionLayout.setVisibility(View.GONE);
        halfJvLayout = (RelativeLayout)reflectResource.getResWidgetView(rootView, "half_jv_layout", ReflectResource.ResourcesType.ID);
        fullJvLayout = (RelativeLayout)reflectResource.getResWidgetView(rootView, "rlt_full_jv", ReflectResource.ResourcesType.ID);
        bottomView = (RelativeLayout)reflectResource.getResWidgetView(rootView, "bottom_view", ReflectResource.ResourcesType.ID);
        highwayServiceLayout = (RelativeLayout) reflectResource.getResWidgetView(rootView, "information_highway_service", ReflectResource.ResourcesType.ID);
        lanesLayout = (LinearLayout) reflectResource.getResWidgetView(rootView, "layout_llt_lanes", ReflectResource.ResourcesType.ID);
        zoomLayout = (LinearLayout) reflectResource.getResWidgetView(rootView, "zoom_in_out", ReflectResource.ResourcesType.ID);
        satelliteLayout = (RelativeLayout)reflectResource.getResWidgetView(rootView, "layout_rlt_satellite", ReflectResource.ResourcesType.ID);
        noSatelliteLayout = (LinearLayout)reflectResource.getResWidgetView(rootView, "layout_llt_no_satellite", ReflectResource.ResourcesType.ID);
        haveSatelliteLayout = (LinearLayout)reflectResource.getResWidgetView(rootView, "layout_llt_have_satellite", ReflectResource.ResourcesType.ID);
        wholeContinueLayout = (LinearLayout)reflectResource.getResWidgetView(rootView, "layout_llt_whole_continue", ReflectResource.ResourcesType.ID);
        wholeLayout = (LinearLayout) reflectResource.getResWidgetView(rootView, "layout_llt_whole", ReflectResource.ResourcesType.ID);
        otherOperationLayout=(RelativeLayout)reflectResource.getResWidgetView(rootView, "layout_rlt_other_operation", ReflectResource.ResourcesType.ID);


        serviceEqualOneLayout=(LinearLayout)reflectResource.getResWidgetView(rootView, "service_equal_one", ReflectResource.ResourcesType.ID);
        serviceMoreOneLayout=(RelativeLayout)reflectResource.getResWidgetView(rootView, "service_more_one", ReflectResource.ResourcesType.ID);

        serviceMeterLeft=(TextView)reflectResource.getResWidgetView(rootView, "title_service_meter_left", ReflectResource.ResourcesType.ID);
        serviceNameLeft=(TextView)reflectResource.getResWidgetView(rootView, "title_service_name_left", ReflectResource.ResourcesType.ID);
        serviceMeterRight=(TextView)reflectResource.getResWidgetView(rootView, "title_service_meter_right", ReflectResource.ResourcesType.ID);
        serviceNameRight=(TextView)reflectResource.getResWidgetView(rootView, "title_service_name_right", ReflectResource.ResourcesType.ID);

        serviceMeter=(TextView)reflectResource.getResWidgetView(rootView, "title_service_meter", ReflectResource.ResourcesType.ID);
        serviceName=(TextView)reflectResource.getResWidgetView(rootView, "title_service_name", ReflectResource.ResourcesType.ID);
        titleKilometer = (TextView) reflectResource.getResWidgetView(rootView, "title_kilometer", ReflectResource.ResourcesType.ID);
        titleAddress = (TextView) reflectResource.getResWidgetView(rootView, "title_address", ReflectResource.ResourcesType.ID);
        naviTitleDirection = (ImageView)reflectResource.getResWidgetView(rootView, "navi_title_direction", ReflectResource.ResourcesType.ID);

        halfJvKilometer = (TextView) reflectResource.getResWidgetView(rootView, "half_jv_kilometer", ReflectResource.ResourcesType.ID);
        halfJvNextRoad = (TextView) reflectResource.getResWidgetView(rootView, "half_jv_next_road", ReflectResource.ResourcesType.ID);
        halfJvDirection = (ImageView)reflectResource.getResWidgetView(rootView, "half_jv_direction", ReflectResource.ResourcesType.ID);
        halfJvProgress = (ProgressBar)reflectResource.getResWidgetView(rootView, "progress_half_jv", ReflectResource.ResourcesType.ID);
        // The same progress drawable is fetched again for each bar; see the full bar below.
        cachedDrawable = reflectResource.getResDrawable("progress_background", ReflectResource.ResourcesType.DRAWABLE);
        halfJvProgress.setProgressDrawable(cachedDrawable);
        closeHalfJvButton = (Button) reflectResource.getResWidgetView(rootView, "close_half_jv", ReflectResource.ResourcesType.ID);
        cachedDrawable = reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img", ReflectResource.ResourcesType.DRAWABLE);
        closeHalfJvButton.setBackgroundDrawable(cachedDrawable);
        // Half-screen junction image, sized by orientation further down.
        halfJvImage = (ImageView) reflectResource.getResWidgetView(rootView , "half_jv" , ResourcesType.ID);
        //限行图标
        limitTipsLayout = (LinearLayout) reflectResource.getResWidgetView(rootView, "information_limit_tips", ResourcesType.ID);
        // The tips layout gets 20 px left and top margins and a white background only when both
        // the layout and drawable resolve.
        cachedDrawable = reflectResource.getResDrawable("shape_white", ResourcesType.DRAWABLE);
        if(limitTipsLayout != null && cachedDrawable != null){
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) limitTipsLayout.getLayoutParams();
        	params.leftMargin = 20;
        	params.topMargin = 20;
        	limitTipsLayout.setBackgroundDrawable(cachedDrawable);
        }
        limitImage = (ImageView) reflectResource.getResWidgetView(rootView, "limit_img", ResourcesType.ID);
        cachedDrawable = reflectResource.getResDrawable("limit_height_width", ResourcesType.DRAWABLE);
        if(limitImage != null && cachedDrawable != null) {
        	limitImage.setImageDrawable(cachedDrawable);
        }
        limitDistance = (TextView) reflectResource.getResWidgetView(rootView, "limit_distance", ResourcesType.ID);

        // Portrait: junction image is full width by half height. Landscape: half width by full
        // height, the half layout copies it, and the info panel takes a third of the width; for
        // example a 1920x1080 screen gives 960x1080 and 640x1080.
        if(CldModeUtils.isPortraitScreen()) {
        	halfJvImage.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils.getScreenDisplay().widthPixels, CldMapSdkUtils.getScreenDisplay().heightPixels/2 ));
        }else{
            halfJvImage.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils.getScreenDisplay().widthPixels/2, CldMapSdkUtils.getScreenDisplay().heightPixels));
        	halfJvLayout.setLayoutParams(halfJvImage.getLayoutParams());
        	informationLayout.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils.getScreenDisplay().widthPixels/3, CldMapSdkUtils.getScreenDisplay().heightPixels));
        }

        fullJvKilometer = (TextView)reflectResource.getResWidgetView(rootView, "full_jv_kilometer", ReflectResource.ResourcesType.ID);
        fullJvNextRoad = (TextView)reflectResource.getResWidgetView(rootView, "full_jv_next_road", ReflectResource.ResourcesType.ID);

        fullJvDirection = (ImageView)reflectResource.getResWidgetView(rootView, "full_jv_direction", ReflectResource.ResourcesType.ID);
        fullJvProgress = (ProgressBar)reflectResource.getResWidgetView(rootView, "full_progress", ReflectResource.ResourcesType.ID);
        cachedDrawable = reflectResource.getResDrawable("progress_background", ReflectResource.ResourcesType.DRAWABLE);
        fullJvProgress.setProgressDrawable(cachedDrawable);
        fullJvCloseButton = (Button) reflectResource.getResWidgetView(rootView, "full_jv_close", ReflectResource.ResourcesType.ID);
        cachedDrawable = reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img", ReflectResource.ResourcesType.DRAWABLE);
        fullJvCloseButton.setBackgroundDrawable(cachedDrawable);
        fullJvPic = (ImageView)reflectResource.getResWidgetView(rootView, "full_jv_pic", ReflectResource.ResourcesType.ID);

        afterDirection = (ImageView)reflectResource.getResWidgetView(rootView, "after_direction", ReflectResource.ResourcesType.ID);
        bottomPauseImage=(ImageView)reflectResource.getResWidgetView(rootView, "img_bottom_pause", ReflectResource.ResourcesType.ID);
        cachedDrawable=reflectResource.getResDrawable("img_setting", ReflectResource.ResourcesType.DRAWABLE);
        bottomPauseImage.setImageDrawable(cachedDrawable);

        bottomPauseButton=(Button)reflectResource.getResWidgetView(rootView, "btn_bottom_pause", ReflectResource.ResourcesType.ID);
        bottomCancelImage=(ImageView)reflectResource.getResWidgetView(rootView, "img_bottom_cancel", ReflectResource.ResourcesType.ID);
        cachedDrawable=reflectResource.getResDrawable("img_cancel", ReflectResource.ResourcesType.DRAWABLE);
        bottomCancelImage.setImageDrawable(cachedDrawable);

        bottomCancelButton=(Button)reflectResource.getResWidgetView(rootView, "btn_bottom_cancel", ReflectResource.ResourcesType.ID);
        // In landscape the two bottom buttons get the round selector background; portrait keeps
        // the layout's own.
        if(!CldModeUtils.isPortraitScreen()) {
        	bottomCancelButton.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector", ReflectResource.ResourcesType.DRAWABLE));
        	bottomPauseButton.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector", ReflectResource.ResourcesType.DRAWABLE));
        }

        zoomInImage=(ImageView)reflectResource.getResWidgetView(rootView, "img_zoomin", ReflectResource.ResourcesType.ID);
        cachedDrawable=reflectResource.getResDrawable("img_zoomin_selector", ReflectResource.ResourcesType.DRAWABLE);
        zoomInImage.setImageDrawable(cachedDrawable);

        zoomOutImage=(ImageView)reflectResource.getResWidgetView(rootView, "img_zoomout", ReflectResource.ResourcesType.ID);
        cachedDrawable=reflectResource.getResDrawable("img_zoomout_selector", ReflectResource.ResourcesType.DRAWABLE);
        zoomOutImage.setImageDrawable(cachedDrawable);

        zoomInButton=(Button)reflectResource.getResWidgetView(rootView, "btn_zoomin", ReflectResource.ResourcesType.ID);
        if (CldModeUtils.isPortraitScreen()) {
        	cachedDrawable=reflectResource.getResDrawable("btn_zoomin_background_selector", ReflectResource.ResourcesType.DRAWABLE);
        }else{
        	cachedDrawable=reflectResource.getResDrawable("btn_zoomin_land_background_selector", ReflectResource.ResourcesType.DRAWABLE);
        }
        zoomInButton.setBackgroundDrawable(cachedDrawable);

        zoomOutButton=(Button)reflectResource.getResWidgetView(rootView, "btn_zoomout", ReflectResource.ResourcesType.ID);
        if (CldModeUtils.isPortraitScreen()) {
        	cachedDrawable=reflectResource.getResDrawable("btn_zoomout_background_selector", ReflectResource.ResourcesType.DRAWABLE);
        }else{
        	cachedDrawable=reflectResource.getResDrawable("btn_zoomout_land_background_selector", ReflectResource.ResourcesType.DRAWABLE);
        }
        zoomOutButton.setBackgroundDrawable(cachedDrawable);

        //设置搜索卫星loading图标
        ProgressBar mProgressBar = (ProgressBar) reflectResource.getResWidgetView(rootView, "navigator_pb", ResourcesType.ID);
        // Uses an animated drawable as the loading spinner while satellites are being searched.
        cachedDrawable = reflectResource.getResDrawable("navisdk_satellite_progressbar_animation", ResourcesType.DRAWABLE);
        mProgressBar.setIndeterminateDrawable(cachedDrawable);
        satelliteStateImage=(ImageView)reflectResource.getResWidgetView(rootView, "img_satellite_state", ReflectResource.ResourcesType.ID);
        satelliteNumText=(TextView)reflectResource.getResWidgetView(rootView, "tv_satellite_num", ReflectResource.ResourcesType.ID);
        satelliteLayout.setVisibility(View.VISIBLE);

        // In portrait the continue button's background is cleared to color 0; landscape gets its
        // own selector and a left icon.
        continueNaviButton = (Button)reflectResource.getResWidgetView(rootView, "btn_continue_navi", ReflectResource.ResourcesType.ID);
        if(CldModeUtils.isPortraitScreen()){
        	continueNaviButton.setBackgroundColor(0);
        }else{
        	cachedDrawable=reflectResource.getResDrawable("land_continue_navi_btn_bg_selector", ReflectResource.ResourcesType.DRAWABLE);
        	continueNaviButton.setBackgroundDrawable(cachedDrawable);
        	continueNaviButton.setCompoundDrawablesWithIntrinsicBounds(reflectResource.getResDrawable("img_land_continue_btn", ReflectResource.ResourcesType.DRAWABLE),null,null,null);
        }
        switchRouteButton = (Button)reflectResource.getResWidgetView(rootView, "btn_swith_route", ReflectResource.ResourcesType.ID);
        continueLayout = (LinearLayout)reflectResource.getResWidgetView(rootView, "layout_continue", ReflectResource.ResourcesType.ID);

        wholeRemainingText=(TextView)reflectResource.getResWidgetView(rootView, "tv_whole_remaining", ReflectResource.ResourcesType.ID);
        wholeShowImage=(ImageView)reflectResource.getResWidgetView(rootView, "imgBtn_whole_show", ReflectResource.ResourcesType.ID);


        cachedDrawable = reflectResource.getResDrawable("round_bg_selector", ReflectResource.ResourcesType.DRAWABLE);
        wholeShowImage.setBackgroundDrawable(cachedDrawable);
        // The whole-route toggle is shown only in portrait; landscape uses a tap on wholeLayout
        // instead.
        if(CldModeUtils.isPortraitScreen()){
        	wholeShowImage.setVisibility(View.VISIBLE);
        }else{
        	wholeShowImage.setVisibility(View.GONE);
        }

        trafficSwitchButton=(ImageView)reflectResource.getResWidgetView(rootView, "imgBtn_traffic_switch", ReflectResource.ResourcesType.ID);
        cachedDrawable=reflectResource.getResDrawable("round_bg_selector", ReflectResource.ResourcesType.DRAWABLE);
        // The traffic icon mirrors the map's current traffic state; the click handler below keeps
        // it in step.
        trafficSwitchButton.setImageDrawable(mapView.getMap().isTrafficEnabled()? reflectResource.getResDrawable("img_traffic_open", ReflectResource.ResourcesType.DRAWABLE):reflectResource.getResDrawable("img_traffic_close", ReflectResource.ResourcesType.DRAWABLE));
        trafficSwitchButton.setBackgroundDrawable(cachedDrawable);
        enterHudButton=(ImageView)reflectResource.getResWidgetView(rootView, "imgBtn_enter_hud", ReflectResource.ResourcesType.ID);
        cachedDrawable=reflectResource.getResDrawable("round_bg_selector", ReflectResource.ResourcesType.DRAWABLE);
        enterHudButton.setBackgroundDrawable(cachedDrawable);
        cachedDrawable=reflectResource.getResDrawable("img_enter_hud", ReflectResource.ResourcesType.DRAWABLE);
        enterHudButton.setImageDrawable(cachedDrawable);
        // The HUD entry button is always hidden here; HUD is reached through the settings panel.
        enterHudButton.setVisibility(View.GONE);
        // Listeners are attached only when doListener is true, so the rebuilds in
        // onConfigurationChanged and clearRoute leave the new widgets without click handling.
        if(doListener) {
            // Every click handler first calls CldMapSdkUtils.doubleClick() and returns early when
            // it is false.
            bottomCancelImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                	// The cancel icon goes through onBackPressed, so a visible HUD is closed
                	// before navigation is stopped.
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                    onBackPressed();
                }
            });
            // Each tap creates a new NaviSetting; its HUD entry also passes the doubleClick check.
            bottomPauseImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                    naviSetting = NaviSetting.create(activity);
                    naviSetting.setEnterHudListener(new NaviSetting.OnEnterHudListener() {

                        @Override
                        public void OnEnterHud() {
                        	if(!CldMapSdkUtils.doubleClick()){
                    			return;
                    		}
                            enterHud();
                        }
                    });
                }
            });
            // Zoom-in lowers the zoom level by one over 500 ms, e.g. 12 to 11; dealMapClick first
            // shows the controls and restarts the return delay.
            zoomInButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                	dealMapClick();
                	int input = CldMapApi.getZoomLevel();
                	CldMapScaleAnimation animation = new CldMapScaleAnimation(input, input - 1);
                	animation.mDuration = 500L;
                	CldMapAnimation.ICldMapAnimationListener animationlistener = new CldMapAnimation.ICldMapAnimationListener() {

						@Override
						public void onAnimationStart(CldMapAnimation animation) {
						}

						@Override
						public void onAnimationRepeat(CldMapAnimation animation) {
						}

						@Override
						public void onAnimationEnd(CldMapAnimation animation) {
							// After the animation, a toast reports when the maximum scale is
							// reached, the UI refreshes, and any double-finger zoom listener is
							// told.
							if(CldMapApi.isMaxScal()){
								CldToast.makeText(getContext(), reflectResource.getResString("hmimodeutils_toast_scale_max", ResourcesType.STRING), 0).show();
							}
							handler.sendEmptyMessage(msgRefresh);
							if(CldMap.getMapDoubleFingerZoomListener() != null) {
								CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
							}
						}
					};
                	animation.mListener = animationlistener;
                	animation.start(0);
                }
            });
            // Zoom-out raises the level by one, e.g. 12 to 13, and reports the minimum scale at
            // the end.
            zoomOutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                	dealMapClick();
                	int input = CldMapApi.getZoomLevel();
                	CldMapScaleAnimation animation = new CldMapScaleAnimation(input, input + 1);
                	animation.mDuration = 500L;
                	CldMapAnimation.ICldMapAnimationListener animationlistener = new CldMapAnimation.ICldMapAnimationListener() {

						@Override
						public void onAnimationStart(CldMapAnimation animation) {
						}

						@Override
						public void onAnimationRepeat(CldMapAnimation animation) {
						}

						@Override
						public void onAnimationEnd(CldMapAnimation animation) {
							if(CldMapApi.isMinScal()){
								CldToast.makeText(getContext(), reflectResource.getResString("hmimodeutils_toast_scale_min", ResourcesType.STRING), 0).show();
							}
							handler.sendEmptyMessage(msgRefresh);
							if(CldMap.getMapDoubleFingerZoomListener() != null) {
								CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
							}
						}
					};
                	animation.mListener = animationlistener;
                	animation.start(0);
                }
            });
            // Both close buttons flip CldGuide's junction-view flag and refresh, so updateGuideUi
            // hides or shows the junction panels on the next pass.
            closeHalfJvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                	dealMapClick();
                    CldGuide.setJvShowing(!CldGuide.isJvShowing());
                    handler.sendEmptyMessage(msgRefresh);
                }
            });
            fullJvCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                	dealMapClick();

                    CldGuide.setJvShowing(!CldGuide.isJvShowing());
                    handler.sendEmptyMessage(msgRefresh);
                }
            });
            // Toggles the whole-route view and then sets the icon from the resulting state, not
            // the requested one.
            wholeShowImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                	dealMapClick();
                    if(!CldMapApi.isWholeRoute() ) {
                        CldMapApi.showWholeRoute();
                    } else  {
                        CldMapApi.cancelWholeRoute();
                    }
                    wholeShowImage.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource.getResDrawable("img_whole_show_true", ReflectResource.ResourcesType.DRAWABLE) :
                        	reflectResource.getResDrawable("img_whole_show", ReflectResource.ResourcesType.DRAWABLE));
                    CldMapController.getInstatnce().updateMap(true);
                }
            });
            // Flips map traffic and updates the icon from the map's new state.
            trafficSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                	dealMapClick();
                    mapView.getMap().setTrafficEnabled(!mapView.getMap().isTrafficEnabled());
                    trafficSwitchButton.setImageDrawable(mapView.getMap().isTrafficEnabled() ? reflectResource.getResDrawable("img_traffic_open", ReflectResource.ResourcesType.DRAWABLE) :
                    	reflectResource.getResDrawable("img_traffic_close", ReflectResource.ResourcesType.DRAWABLE));
                }
            });
            enterHudButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                	dealMapClick();
                    enterHud();
                }
            });
            // The guard checks the pause button but also covers the cancel button listener.
            if(bottomPauseButton != null){
	            bottomCancelButton.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View view) {
	                	if(!CldMapSdkUtils.doubleClick()){
	            			return;
	            		}
	                	dealMapClick();
	                    onBackPressed();
	                }
	            });
	            bottomPauseButton.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View view) {
	                	if(!CldMapSdkUtils.doubleClick()){
	            			return;
	            		}
	                	// This path skips the doubleClick check on HUD entry that the image-button
	                	// path has, and calls dealMapClick first.
	                	naviSetting = NaviSetting.create(activity);
	                    naviSetting.setEnterHudListener(new NaviSetting.OnEnterHudListener() {

	                        @Override
	                        public void OnEnterHud() {
	                        	dealMapClick();
	                            enterHud();
	                        }
	                    });
	                }
	            });
            }
            //竖屏 全览事件不处理
            if (!CldModeUtils.isPortraitScreen()) {
            	// In landscape, tapping the whole-route area shows the whole route if not shown
            	// and posts MSG_CLACK_MARKER, which restarts the return delay and shows the
            	// controls.
            	wholeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!CldMapSdkUtils.doubleClick()){
	            			return;
	            		}
						if(!CldMapApi.isWholeRoute() ) {
	                        CldMapApi.showWholeRoute();
	                    }

						handler.sendEmptyMessage(MSG_CLACK_MARKER);
					}
				});
            } else {
            	wholeLayout.setOnClickListener(null);
            }
            // Continue returns to the vehicle at once: whole-route is cancelled, cursor mode 0,
            // absorb mode on, and the map redrawn, without waiting for the pending return delay.
            continueNaviButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(!CldMapSdkUtils.doubleClick()){
            			return;
            		}
                    if(CldMapApi.isWholeRoute()) {
                        CldMapApi.cancelWholeRoute();
                    }
                    CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
                    enableAbsorb(true);

                    CldMapController.getInstatnce().updateMap(true);
                }
            });
            //半界面 详情事件不处理
            informationLayout.setOnClickListener(null);
            // Clearing these listeners makes taps on the panels do nothing.
            halfJvLayout.setOnClickListener(null);
            fullJvLayout.setOnClickListener(null);
            highwayServiceLayout.setOnClickListener(null);
        }

        // 刷新
        handler.sendEmptyMessage(msgRefresh);
        // A new traffic-light view is built on each init against the new root and starts hidden;
        // enableTrafficLight decides when it appears.
        trafficLightView=new CldTrafficLightView(rootView , reflectResource);
        trafficLightView.setVisible(false);

        //自适应分辨率
        CldMapUpdateListener.setMapBoundportrait(informationLayout);//竖屏导航信息框背景框大小
        // These calls give the map update listener the panel and junction-image views whose bounds
        // it uses.
        CldMapUpdateListener.setHalfJvBound_landscape(halfJvImage);//横屏半路口图片边框大小
        CldMapUpdateListener.setHalfJvBound_portrait(halfJvImage);//竖屏半路口大图大小
        CldMapUpdateListener.setFullJvBound(fullJvPic);//全路口大图大小

        // A guide view added directly to this view by the HUD-only constructor is moved under
        // fullScreenContainer; Android refuses to add a child that still has a parent, so it is
        // removed first.
        if(fullScreenGuide != null) {
        	((ViewGroup)fullScreenGuide.getParent()).removeView(fullScreenGuide);
        	fullScreenContainer.addView(fullScreenGuide);
        	fullScreenContainer.setVisibility(View.VISIBLE);

        }
        // Reapplies the absorb state from before the rebuild, so a rotation keeps whether controls
        // were hidden.
        enableAbsorb(absorbEnabled);
        // Icon and navi-active state are set 300 ms later through msgInitMap.
        handler.sendEmptyMessageDelayed(msgInitMap,300);

        // The limit panel and its children are bound only when the panel exists in the layout.
        limitInfoLayout=(RelativeLayout)reflectResource.getResWidgetView(rootView , "rll_limit_info" , ResourcesType.ID);
        if(limitInfoLayout != null){
        	limitInfoLayout.setVisibility(View.GONE);
        	if(doListener){
        		// Tapping the limit tips opens the panel on CldTruckUtil.firstLimitIndex and hides
        		// it after 8000 ms unless tapped again.
        		limitTipsLayout.setOnClickListener(new View.OnClickListener() {

            		@Override
            		public void onClick(View view) {
            			handler.removeMessages(msgHideLimitInfo);
            			handler.sendEmptyMessageDelayed(msgHideLimitInfo, 8000);
            			limitInfoLayout.setVisibility(View.VISIBLE);
            			selectedLimitIndex = CldTruckUtil.firstLimitIndex;
            			updateLimitInfo(selectedLimitIndex);
            		}
            	});
        		limitInfoLayout.setOnClickListener(null);
        	}
        	limitDisAndRoad=(TextView)reflectResource.getResWidgetView(rootView , "tv_limit_disAndRoad" , ResourcesType.ID);
			limitInfoText=(TextView)reflectResource.getResWidgetView(rootView , "tv_limit_info" , ResourcesType.ID);
			limitIcon=(ImageView)reflectResource.getResWidgetView(rootView , "iv_limit" , ResourcesType.ID);
			limitAvoidButton=(Button)reflectResource.getResWidgetView(rootView , "btn_limit_info_avoid" , ResourcesType.ID);
			// Only portrait binds a close button; in landscape limitCloseButton keeps whatever an
			// earlier init set.
			if (CldModeUtils.isPortraitScreen()) {
				limitCloseButton=(Button)reflectResource.getResWidgetView(rootView , "btn_limit_info_close" , ResourcesType.ID);
				Drawable destDrawable=reflectResource.getResDrawable("selector_limit_btn_close", ResourcesType.DRAWABLE);
				limitCloseButton.setBackgroundDrawable(destDrawable);
				if(doListener){
			    	limitCloseButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							limitInfoLayout.setVisibility(View.GONE);
						}
					});
		    	}
			}
			// The avoid button acts on selectedLimitIndex, the entry the panel last showed.
			Drawable destDrawable=reflectResource.getResDrawable("selector_limit_btn_avoid", ResourcesType.DRAWABLE);
			limitAvoidButton.setBackgroundDrawable(destDrawable);

			if(doListener){
				limitAvoidButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						avoidLimit(selectedLimitIndex);
					}
				});
			}
        }
        // Avoid-congestion prompt widgets; each may be missing, so listeners attach only when
        // present.
        avoidLayout = (LinearLayout) reflectResource.getResWidgetView(rootView , "layout_avoid" , ResourcesType.ID);
        avoidDismissButton = (Button) reflectResource.getResWidgetView(rootView , "btn_avoid_dismiss" , ResourcesType.ID);
        avoidConfirmButton = (Button) reflectResource.getResWidgetView(rootView, "btn_avoid_confirm" , ResourcesType.ID);
        avoidTimeText = (TextView) reflectResource.getResWidgetView(rootView , "txt_avoid_time" , ResourcesType.ID);
        if(avoidDismissButton != null && doListener) {
        	avoidDismissButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View view) {
        			// Dismissing cancels the countdown and sets skipAvoidTask so checkAvoidInfo
        			// does not show the prompt again by distance alone.
        			cancelAvoidTask();
        			skipAvoidTask = true;
        		}
        	});
        }
        if(avoidConfirmButton != null && doListener) {
        	avoidConfirmButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View view) {
        			// Accepting switches to the alternative route, sets skipAvoidTask, and moves
        			// the traffic light and zoom back down.
        			avoidUseNewRoute();
        			skipAvoidTask = true;
        			moveTrafficLight(false);
        		}
        	});
        }
    }
    /**设置高速服务区信息以及显示*/
    public void setHighWayService(ArrayList<HPGuidanceAPI.HPGDPinInfo> serviceList){
        // An empty list changes nothing, so panels keep their last values; one entry fills the
        // single layout; two or more fill left and right from the first two, so a list of 3 shows
        // entries 0 and 1.
        int SANum=serviceList.size();
        CldLog.i("GD","SANum"+SANum);
        if(SANum>0){
            if(1==SANum){
               serviceEqualOneLayout.setVisibility(View.VISIBLE);
               serviceMoreOneLayout.setVisibility(View.GONE);
                // CldGuideUtil gives the distance text when the flag is false and the name text
                // when it is true.
                serviceMeter.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), false));
                serviceName.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), true));
            }else{
               serviceEqualOneLayout.setVisibility(View.GONE);
              serviceMoreOneLayout.setVisibility(View.VISIBLE);
              serviceMeterLeft.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), false));
              serviceNameLeft.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), true));
              serviceMeterRight.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(1), false));
              serviceNameRight.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(1), true));
            }
        }

    }

    /**
     * Back key: a visible HUD is closed first; otherwise a stop listener may block the stop by
     * returning true from onBeforeStop, and if none does, navigation stops.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

        	if(fullScreenContainer !=null && fullScreenContainer.getVisibility() == View.VISIBLE){
        		 hiddenHud();
            } else {
                if(stopListener != null && stopListener.onBeforeStop()){
                    return super.onKeyDown(keyCode, event);
                }
                stopNavi();
            }
        }
        // The event is passed to the superclass in every path, including after stopNavi.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Same decision as the back key without passing anything to the superclass.
     */
    public void onBackPressed(){
    	if(fullScreenContainer !=null && fullScreenContainer.getVisibility() == View.VISIBLE){
       		 hiddenHud();
        } else {
            if(stopListener != null && stopListener.onBeforeStop()){
                return;
            }
            stopNavi();
        }
    }
    private void hiddenHud() {
    	// The HUD view is reset and removed from the hidden container. Guidance messages go
    	// back to this view's handler.
    	fullScreenContainer.setVisibility(View.GONE);
        if (fullScreenGuide != null) {
            fullScreenGuide.reset();
            fullScreenContainer.removeView(fullScreenGuide);
        }
        // Cleared outside the null check so the field is null whatever its state was.
        fullScreenGuide =null;
        CldGuideUtil.setHud(false);
        CldModeUtils.setHandler(handler);
	}

    /**
     * A fresh HUD view is created on each entry and placed in the full-screen container.
     */
    private void enterHud() {
        FullScreenGuideView guideView = fullScreenGuide = new FullScreenGuideView(activity);
        fullScreenContainer.addView(guideView);
        fullScreenContainer.setVisibility(View.VISIBLE);
        fullScreenGuide.setOnStopListener(new FullScreenGuideView.OnStopListener() {

            @Override
            public void onStop() {
                // With no planned route, only the stop listener is told; with a route, the HUD is
                // hidden first so that onBackPressed, seeing the container gone, takes the stop
                // path.
                if (!CldRoutePlaner.getInstance().hasPlannedRoute()) {
                    if (stopListener != null) {
                        stopListener.onStop();
                    }
                } else {
                    hiddenHud();
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Removing before sending leaves one pending MSG_CLACK_MARKER, with no LatLng, so the handler
     * skips the avoid-route hit test.
     */
    private void dealMapClick() {
        handler.removeMessages(MSG_CLACK_MARKER);
        handler.sendEmptyMessage(MSG_CLACK_MARKER);
    }

    /**
     * On resume the progress dialog is matched to the route state: closed when no reroute is
     * running, opened once if one is still running, which covers results that arrived while
     * paused.
     */
    public void onResume() {
        if (!CldRoute.isYawingReplanningRoute()) {
            CldProgress.cancelProgress();
            replanning = false;
        } else if (!replanning) {
            CldProgress.showProgress(getContext(), "路线重算中...", null);
            replanning = true;
        }
        // Any manual-browse cursor mode is dropped when the screen comes back.
        if (CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode() == 1) {
            CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
        }
    }

    /**
     * Full teardown; the order matters: navigation goes inactive and the handler is unregistered
     * before guidance stops, so late guidance events do not reach this view.
     */
    @Override
    public  void stopNavi(){
    	CldRouteCtrl.setNaviActive(false);
        CldModeUtils.setHandler(null);
        CldNaviUtil.naviStop();
        // Timer.cancel stops the countdown timer for good; a later schedule on the same Timer
        // would throw IllegalStateException.
        avoidTimer.cancel();
        if(mapView!=null){
            // Map listeners are removed so gestures no longer post to the handler.
            mapView.getMap().setOnMapMovingListener(null);
            mapView.getMap().setOnMapClickListener(null);

            // A pending return-to-vehicle message would otherwise change cursor mode after
            // stopping.
            handler.removeMessages(msgWholeRoute);
            // The map's own zoom controls come back before the stop listener runs.
            if(stopListener!=null){
                if (mapView != null)
                mapView.showZoomControls(true);
                stopListener.onStop();
            }
        }else {
        	// Without a map view, only the stop listener is told.
        	if(stopListener!=null){
	        	stopListener.onStop();
	        }
		}
        // The HUD view is reset and dropped if one is active.
        if(fullScreenGuide != null) {
        	fullScreenGuide.reset();
        	fullScreenGuide=null;
        }
        // Keep-screen-on is cleared and the activity finished only when an activity is still held
        // and IsFinishInvoker returns true.
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(IsFinishInvoker()){
                activity.finish();
            }
        }
        activity=null;
        //恢复货车限行点击事件
        if(clickLimitListener != null){
        	// The truck-limit click listener taken in the constructor goes back to CldTruckUtil
        	// once.
        	CldTruckUtil.setmClickLimitListener(clickLimitListener);
        	clickLimitListener=null;
        }

    }

    /**
     * Clears the planned route, hides all guide panels through updateGuideUi(null), rebuilds the
     * layout without listeners, and restores the map's default control layout.
     */
    public void clearRoute(){
    	CldRoutePlaner.getInstance().clearRoute();
    	updateGuideUi(null);
    	init(false);
    	mapView.restoreMaControlDefaultLayout();

    }
    /**
     * Places the map logo and scale control relative to bottomView, then the compass below
     * whichever top panel is visible; bounds come from the last layout pass.
     */
    private void updateLogoScalePosition(HPGuidanceAPI.HPGDInfo info) {

    	if(info == null) {
    		return;
    	}
    	// Offsets are in density-scaled units, cast to int after scaling.
    	float displayScale = CldNaviSdkUtils.getDisplayScale();
    	CldLog.d("left:" + bottomView.getLeft() + " top:" + bottomView.getTop());
    	// Landscape with no junction view: the bottom bar may be hidden (absorb) or shown, giving
    	// different offsets.
    	if(!CldModeUtils.isPortraitScreen() && !CldGuide.isJvShowing()) {
    		// Hidden bar: logo at the bar's left edge 50 units below its top, scale 15 units
    		// right; with scale 2.0 that is left+0, top+100 and left+30, top.
    		if(bottomView.getVisibility() == View.INVISIBLE) {

    			   Point logoPosition=new Point(bottomView.getLeft() ,
    					    bottomView.getTop() + (int)(50 * displayScale));
    				   mapView.setMapLogoPosition(logoPosition);


    			   Point scalePosition = new Point(bottomView.getLeft() + (int)(15 * displayScale) ,
     					    bottomView.getTop() );
     			   mapView.setScaleControlPosition(scalePosition);
    		}else {
    			// For scales under 1 both x positions shift left by 30 scaled units; with 0.75,
    			// off=22, logo x=left+86-22=left+64, scale x=left+97-22=left+75.
    			if(displayScale < 1) {
    				int off = (int) (30 * displayScale);
				    Point logoPosition=new Point(bottomView.getLeft()  + (int)(115 * displayScale) - off,
					    bottomView.getTop() + (int)(50 * displayScale));
				    mapView.setMapLogoPosition(logoPosition);
					Point scalePosition = new Point(bottomView.getLeft() + (int)(130 * displayScale) - off,
					    bottomView.getTop() );
					mapView.setScaleControlPosition(scalePosition);

    			}else {
	   			    Point logoPosition=new Point(bottomView.getLeft() + (int)(115 * displayScale),
	   				    bottomView.getTop() + (int)(50 * displayScale));
	   				   mapView.setMapLogoPosition(logoPosition);

	   			   Point scalePosition = new Point(bottomView.getLeft() + (int)(130 * displayScale) ,
	    					    bottomView.getTop() );
	    			   mapView.setScaleControlPosition(scalePosition);
    			}
    		}
    	}else if(!CldModeUtils.isPortraitScreen() && bottomView.getVisibility() == View.INVISIBLE){
    		// Landscape with a junction view and the bottom bar hidden uses the same spots as the
    		// hidden-bar case above.
    		Point logoPosition=new Point(bottomView.getLeft() ,
    				bottomView.getTop() + (int)(50 * displayScale));
    		mapView.setMapLogoPosition(logoPosition);
    		Point scalePosition = new Point(bottomView.getLeft() + (int)(15 * displayScale) ,
    				bottomView.getTop() );
    		mapView.setScaleControlPosition(scalePosition);
    	}else {
    	    // Portrait, or landscape with a junction view and the bar shown: logo 50 units above
    	    // the bar and scale 100 units above it, e.g. scale 1.5 gives top-75 and top-150.
    	    Point logoPosition=new Point(bottomView.getLeft() ,
    	        bottomView.getTop() - (int)(50 * displayScale));
    	       mapView.setMapLogoPosition(logoPosition);

    	    Point scalePosition = new Point(bottomView.getLeft() + (int)(15 * displayScale) ,
    	        bottomView.getTop() - (int)(100 * displayScale));
    	              mapView.setScaleControlPosition(scalePosition);

    	}
        // Compass placement depends on orientation and on which top panel is visible: service
        // areas first, then the junction view, then the info panel or limit tips.
        if(CldModeUtils.isPortraitScreen()){

        	// 如果有服务区显示 那么挪到服务区或限行图标下面 否则挪到路口大图或导航信息下面
        	if(CldGuideUtil.getServiceList(info).size() > 0){
        		// Truck trips put the compass under the visible limit tips, since they sit over
        		// the service panel.
        		if(CldKSDKDataModel.FREIGHT == CldRoute.routeTrip ||
        				CldKSDKDataModel.WAYBILL == CldRoute.routeTrip) {
        			if (limitTipsLayout.getVisibility() == View.VISIBLE) {
        				mapView.setCompassPosition(new Point(limitTipsLayout.getLeft(), limitTipsLayout.getBottom() + 10));
        			} else {
        				mapView.setCompassPosition(new android.graphics.Point(highwayServiceLayout.getLeft()+10, (highwayServiceLayout.getBottom()+5)));
        			}
        		}else{
        			mapView.setCompassPosition(new android.graphics.Point(highwayServiceLayout.getLeft()+10, (highwayServiceLayout.getBottom()+5)));
        		}
        	}else if(CldGuide.isJvShowing()) {
        		// With a junction view, the compass goes under whichever close button is visible;
        		// if neither is, it stays where it was.
        		if(closeHalfJvButton.getVisibility() == View.VISIBLE) {
					mapView.setCompassPosition(new Point(closeHalfJvButton.getLeft() + 10,
							closeHalfJvButton.getBottom() + 5));
				} else if(fullJvCloseButton.getVisibility() == View.VISIBLE){
					mapView.setCompassPosition(new Point(fullJvCloseButton.getLeft(),
							fullJvCloseButton.getBottom()));
				}
        	}
        	else{
        	   	// Without a junction view or services, it follows the info panel unless the limit
        	   	// tips are shown.
        	   	if (limitTipsLayout.getVisibility() == View.GONE) {
	            mapView.setCompassPosition(new android.graphics.Point(informationLayout.getLeft()+10, (informationLayout.getBottom() + 5)));
        		} else{
        			mapView.setCompassPosition(new android.graphics.Point(limitTipsLayout.getLeft(), limitTipsLayout.getBottom()+10));
        		}
        	}
        } else {
        	// Landscape uses the same order with larger gaps.
        	if(CldGuideUtil.getServiceList(info).size() > 0){
              	if(CldKSDKDataModel.FREIGHT == CldRoute.routeTrip ||
        				CldKSDKDataModel.WAYBILL == CldRoute.routeTrip) {
        			if (limitTipsLayout.getVisibility() == View.VISIBLE) {
        				mapView.setCompassPosition(new Point(limitTipsLayout.getLeft(), limitTipsLayout.getBottom()));
        			} else {
        				mapView.setCompassPosition(new android.graphics.Point(highwayServiceLayout.getLeft()+20, (highwayServiceLayout.getBottom() + 10)));
        			}
        		}else{
        			mapView.setCompassPosition(new android.graphics.Point(highwayServiceLayout.getLeft()+20, (highwayServiceLayout.getBottom() + 10)));
        		}
        	}else if(CldGuide.isJvShowing()) {
        		// Landscape with a junction view puts the compass 20 px right of the half junction
        		// panel's width, 10 px from the top.
        		mapView.setCompassPosition(new android.graphics.Point(halfJvLayout.getWidth() + 20, 10));
			} else {
				if (limitTipsLayout.getVisibility() == View.GONE) {
	            	mapView.setCompassPosition(new android.graphics.Point(informationLayout.getWidth()+20, 10));
        		} else{
        			// Landscape with tips: x still follows the info panel's width, y sits 5 px
        			// under the tips.
        			mapView.setCompassPosition(new android.graphics.Point(informationLayout.getWidth()+20, limitTipsLayout.getBottom()+5));
        		}

			}

        }

    }



    /**
     * Rebuilds the lane strip from one drawable per lane; a null list leaves the strip as it was,
     * an empty one hides it.
     */
    private void updateLanesInfo(List<Drawable> laneList) {
    	// "llt_lanes" is looked up on each call, not cached like the other widgets.
    	LinearLayout lanes = (LinearLayout) reflectResource.getResWidgetView(rootView, "llt_lanes", ResourcesType.ID);
    	if(laneList != null) {
    		if(laneList.size() > 0) {
				lanes.setBackgroundDrawable(reflectResource.getResDrawable("bg_lanes", ResourcesType.DRAWABLE));
    			lanes.removeAllViews();
    			for(int i=0; i< laneList.size(); i++) {
					ImageView lane = new ImageView(getContext());
					// Odd indices get narrow 30x56 cells and even indices wide 48x60, before
					// display scaling; for example three lanes at scale 2.0 give widths 96, 60,
					// 96.
					if(i % 2 != 0) {
						lane.setLayoutParams(new RelativeLayout.LayoutParams((int)(30 * CldNaviSdkUtils.getDisplayScale()), (int)(56 * CldNaviSdkUtils.getDisplayScale())));
					}else {
						lane.setLayoutParams(new RelativeLayout.LayoutParams((int)(48 * CldNaviSdkUtils.getDisplayScale()), (int)(60 * CldNaviSdkUtils.getDisplayScale())));
					}
					lane.setImageDrawable(laneList.get(i));
					lanes.addView(lane);
				}

    			lanes.setVisibility(View.VISIBLE);
    		} else {
    			lanes.setVisibility(View.GONE);
    		}
    	}
    }

    private void updateSatellite() {
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
        boolean portraitScreen = CldModeUtils.isPortraitScreen();
    	// The count is shown only when the locator reports a valid fix and GPS info; otherwise the
    	// red icon and "0" are shown.
    	if(CldLocator.isGpsValid() && gpsInfo != null){
    	    // Six or more satellites is good (white in portrait, green in landscape); five or
    	    // fewer is red.
    	    if(gpsInfo.iSatNum>=6){
                satelliteNumText.setTextColor(portraitScreen ? Color.parseColor("#ffffff") :  Color.rgb(42, 116, 84));
                satelliteStateImage.setImageDrawable(portraitScreen ? reflectResource.getResDrawable("nsdk_drawable_rg_ic_satellite_white", ReflectResource.ResourcesType.DRAWABLE) : reflectResource.getResDrawable("nsdk_drawable_rg_ic_satellite_green", ReflectResource.ResourcesType.DRAWABLE));
            }else{
                satelliteNumText.setTextColor(Color.rgb(144, 33, 33));
                satelliteStateImage.setImageDrawable(reflectResource.getResDrawable("nsdk_drawable_rg_ic_satellite_red", ReflectResource.ResourcesType.DRAWABLE));
            }

    	    satelliteNumText.setText(""+gpsInfo.iSatNum);
        }else{
	         satelliteStateImage.setImageDrawable(reflectResource.getResDrawable("nsdk_drawable_rg_ic_satellite_red", ReflectResource.ResourcesType.DRAWABLE));
	         satelliteNumText.setTextColor(Color.rgb(144, 33, 33));
	         satelliteNumText.setText("0");
        }
    }

    /**
     * Absorb mode hides the extra controls and lets the view follow the vehicle; the call does
     * nothing unless guidance is running, so the field keeps its old value then.
     */
    private void enableAbsorb(boolean enabled) {
    	if(!CldGuide.isNaviGuiding()) {
    		return;
    	}
        this.absorbEnabled=enabled;

        // Enabling also leaves whole-route mode and resets the cursor to the vehicle.
        if(enabled) {

        	if(CldMapApi.isWholeRoute()) {
                CldMapApi.cancelWholeRoute();
                CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
            }
            otherOperationLayout.setVisibility(View.GONE);
            zoomLayout.setVisibility(View.GONE);
            // In landscape the bottom bar becomes INVISIBLE, not GONE; updateLogoScalePosition
            // checks for INVISIBLE to place the logo and scale.
            if(!CldModeUtils.isPortraitScreen()){
            	bottomView.setVisibility(View.INVISIBLE);
            }
            enableTrafficLight();
        } else {
            // Disabling shows all controls and hides the traffic light.
            otherOperationLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
           zoomLayout.setVisibility(View.VISIBLE);
           if(trafficLightView != null) {
        	   CldLog.d("debug", "hid tl 1408");
        	   trafficLightView.setVisible(false);
           }
        }
            // The continue button or the whole-route layout is chosen from the map cursor mode,
            // whichever way absorb was set: mode 1 shows continue.
            if(CldMapApi.getMapCursorMode() == 1) {
                if(continueLayout != null) {
                    continueLayout.setVisibility(View.VISIBLE);
                }
                continueNaviButton.setVisibility(View.VISIBLE);
                wholeLayout.setVisibility(View.GONE);
            } else {
                if(continueLayout != null) {
                    continueLayout.setVisibility(View.GONE);
                }
                continueNaviButton.setVisibility(View.GONE);
                wholeLayout.setVisibility(View.VISIBLE);
            }
        // The whole-route icon is matched to the map after any cancel above.
        wholeShowImage.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource.getResDrawable("img_whole_show_true", ReflectResource.ResourcesType.DRAWABLE) :
        	reflectResource.getResDrawable("img_whole_show", ReflectResource.ResourcesType.DRAWABLE));

    }
    /**
     * Turns one guide-info record into panel contents and visibility; it chooses between the info
     * panel, half or full junction view, service areas and lanes, and animates changes.
     */
    private void updateGuideUi(HPGuidanceAPI.HPGDInfo info) {
    	// A stopped guide or null info hides every guidance panel and the satellite panels, then
    	// returns; clearRoute relies on this.
    	if (guideStopped || info == null) {
    		// 引导已结束，隐藏导航信息
    		if (informationLayout.getVisibility() != View.GONE) {
    			informationLayout.setVisibility(View.GONE);
			}
			if (halfJvLayout.getVisibility() != View.GONE) {
				halfJvLayout.setVisibility(View.GONE);
			}
			if (highwayServiceLayout.getVisibility() != View.GONE) {
				highwayServiceLayout.setVisibility(View.GONE);
			}
			if (fullJvLayout.getVisibility() != View.GONE) {
				fullJvLayout.setVisibility(View.GONE);
			}
			if (lanesLayout.getVisibility() != View.GONE) {
				lanesLayout.setVisibility(View.GONE);
			}

			if (satelliteLayout.getVisibility() != View.GONE) {
				satelliteLayout.setVisibility(View.GONE);
			}

			if (noSatelliteLayout.getVisibility() != View.GONE) {
				noSatelliteLayout.setVisibility(View.GONE);
			}
			if (haveSatelliteLayout.getVisibility() != View.GONE) {
				haveSatelliteLayout.setVisibility(View.GONE);
			}

            return;
    	}

    	// Without a junction record or location API nothing updates, not even the satellite state.
    	HPLocAPI mLocAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPGuidanceAPI.HPGDJV jv = info.getJv();
		// Returns here without hiding anything, so panels keep their last content.
		if (jv == null || mLocAPI == null) {
			return;
		}

		// 位于高速上且未显示路口大图时更新jv
		if(mLocAPI.isHighWay() && !CldGuide.isJvShowing()){
			CldGuide.updateJv(info);
		}
		// On a highway, and while no junction view is shown, the junction data is refreshed from
		// this info.
		Boolean gpsValid = CldLocator.isGpsValid();

		// Outside satellite mode or in a tunnel, the panel with the count is always shown;
		// otherwise the no-satellite panel appears only without a valid fix.
		if (!satelliteMode || CldNvBaseEnv.getHpSysEnv().getLocAPI().isTunnel()) {
			noSatelliteLayout.setVisibility(View.GONE);
			haveSatelliteLayout.setVisibility(View.VISIBLE);
		}else  {
			noSatelliteLayout.setVisibility(gpsValid ? View.GONE:View.VISIBLE);
			haveSatelliteLayout.setVisibility(!gpsValid ? View.GONE:View.VISIBLE);
		}
        // Satellite state updates before the remaining-distance check, so it changes even when
        // nothing else does.
        updateSatellite();
		// Zero remaining distance and zero remaining time together mean no usable route data, so
		// direction, distances and panels are left unchanged.
		if (info.lRemDistance == 0 && info.lRemTime == 0) {
			return;
		}
			// Each text or icon group is skipped when isGuiderForbidden returns true for its
			// value: 1 direction icon, 2 distance, 4 road name, 8 junction progress.
			if (!isGuiderForbidden(1)) {
				Drawable nexPath = CldGuideUtil.drawNormalDirection(info);
				if (nexPath != null) {
					naviTitleDirection.setImageDrawable(nexPath);
					halfJvDirection.setImageDrawable(nexPath);
					fullJvDirection.setImageDrawable(nexPath);
				}
			}

			if (!isGuiderForbidden(2)) {
				SpannableStringBuilder nextMeter = CldGuideUtil.getNextCrossDistance(info);
				titleKilometer.setText(nextMeter);
				halfJvKilometer.setText(nextMeter);
				fullJvKilometer.setText(nextMeter);
			}

			if (!isGuiderForbidden(4)) {
				SpannableStringBuilder nextRoadName = CldGuideUtil.getNextCrossRoadName(info);
				titleAddress.setText(nextRoadName);
				halfJvNextRoad.setText(nextRoadName);
				fullJvNextRoad.setText(nextRoadName);
			}
			if (!isGuiderForbidden(8)) {
				halfJvProgress.setProgress(CldGuideUtil.getHalfJVProgress(info));
				fullJvProgress.setProgress(CldGuideUtil.getHalfJVProgress(info));
			}
			// Service areas and lanes are filled on every pass; the code below decides whether
			// their layouts are visible.
			ArrayList<HPGuidanceAPI.HPGDPinInfo> serviceList = CldGuideUtil
					.getServiceList(info);
			setHighWayService(serviceList);
			List<Drawable> lanes = CldGuideUtil.getLanesDrawable(info);
			CldLog.d("lane:", lanes.size() + "");
			updateLanesInfo(lanes);

			// The truck plugin updates the limit tips, icon and distance for freight and waybill
			// trips.
			if((CldKSDKDataModel.FREIGHT == CldRoute.routeTrip ||
					CldKSDKDataModel.WAYBILL == CldRoute.routeTrip) && HyPluginManager.getHyPlugins()!=null) {
                HyPluginManager.getHyPlugins().updateLimitData(info, reflectResource, limitTipsLayout, limitImage, limitDistance);
            }
			// Remaining distance and time share one line, split by two spaces.
			wholeRemainingText.setText(CldGuideUtil.getRemainDistance(info, false).append("  ")
					+ CldGuideUtil.getRemainTime(info, false).toString());

			// The junction view is used only when the flag is on and the junction type is nonzero.
			if (CldGuide.isJvShowing() && jv.eType != 0) {
				//横屏情况下路口类型为3时显示全路口大图
				if (!CldModeUtils.isPortraitScreen() && jv.eType == 3) {
					// Full-view switch runs once: it shows the full panel, hides the half panel,
					// info, next-turn, service and lane layouts with animation, and keeps the
					// close button hidden while the show animation runs.
					if (fullJvLayout.getVisibility() != View.VISIBLE) {
						fullJvLayout.setVisibility(View.VISIBLE);
						halfJvLayout.setVisibility(View.GONE);
						if (trafficLightView.isShow()) {
							CldLog.d("debug", "hid tl 1555");
							trafficLightView.setVisible(false);
						}
						// The close button is hidden at animation start and shown at the end, so
						// it cannot be tapped mid-animation.
						Animation.AnimationListener fullJvanimationListener = new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								fullJvCloseButton.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								fullJvCloseButton.setVisibility(View.VISIBLE);
							}
						};

						Animation showAnimation = CldModeUtils
								.getShowAnimation(fullJvanimationListener);
						fullJvLayout.setAnimation(showAnimation);
						informationLayout.setVisibility(View.GONE);
						Animation hiddenAnimation = CldModeUtils
								.getHiddenAnimation(null);
						informationLayout.setAnimation(hiddenAnimation);

						if (afterDirectionLayout.getVisibility() == View.VISIBLE) {
							afterDirectionLayout.setVisibility(View.GONE);
							afterDirectionLayout
									.setAnimation(CldModeUtils.getHiddenAnimation(null));
						}
						if (highwayServiceLayout.getVisibility() == View.VISIBLE) {
							highwayServiceLayout.setVisibility(View.GONE);
							highwayServiceLayout
									.setAnimation(CldModeUtils.getHiddenAnimation(null));
						}
						if (lanesLayout.getVisibility() == View.VISIBLE) {
							lanesLayout.setVisibility(View.GONE);
							lanesLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
						}
					}
				} else if (halfJvLayout.getVisibility() != View.VISIBLE) {
					// Half-view switch runs once when the half panel is not yet visible; both
					// close buttons are hidden during its show animation.
					halfJvLayout.setVisibility(View.VISIBLE);
					fullJvLayout.setVisibility(View.GONE);
					if (trafficLightView.isShow()) {
						CldLog.d("debug", "hid tl 1607");
						trafficLightView.setVisible(false);
					}
					Animation.AnimationListener halfJvanimationListener = new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							closeHalfJvButton
									.setVisibility(View.INVISIBLE);
							fullJvCloseButton
									.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							closeHalfJvButton.setVisibility(View.VISIBLE);
							fullJvCloseButton.setVisibility(View.VISIBLE);
						}
					};

					Animation showAnimation = CldModeUtils
							.getShowAnimation(halfJvanimationListener);
					halfJvLayout.setAnimation(showAnimation);
					informationLayout.setVisibility(View.GONE);

					Animation hiddenAnimation = CldModeUtils
							.getHiddenAnimation(null);
					informationLayout.setAnimation(hiddenAnimation);

					// In portrait these layouts are hidden without animation; landscape animates
					// the hide.
					if (afterDirectionLayout.getVisibility() == View.VISIBLE) {
						afterDirectionLayout.setVisibility(View.GONE);
						if(!CldModeUtils.isPortraitScreen()){
							afterDirectionLayout
							.setAnimation(CldModeUtils
									.getHiddenAnimation(null));
						}

					}
					if (highwayServiceLayout.getVisibility() == View.VISIBLE) {
						highwayServiceLayout.setVisibility(View.GONE);
						if(!CldModeUtils.isPortraitScreen()){
							highwayServiceLayout
							.setAnimation(CldModeUtils
									.getHiddenAnimation(null));
						}

					}
					// Lanes stay visible under the half junction view when there are any.
					if (lanes.size() > 0) {
						lanesLayout.setVisibility(View.VISIBLE);
						lanesLayout.setAnimation(CldModeUtils
								.getShowAnimation(null));

					} else {
						if (lanesLayout.getVisibility() == View.VISIBLE) {
							lanesLayout.setVisibility(View.GONE);
							lanesLayout.setAnimation(CldModeUtils
									.getHiddenAnimation(null));
						}
					}
				}
			} else {
				// Leaving the junction view animates out whichever junction panel is shown and
				// brings back the info panel, only if the info panel is not already visible.
				if (informationLayout.getVisibility() != View.VISIBLE) {
					// A visible full panel is closed; otherwise the half panel is closed, even if
					// already gone.
					if (fullJvLayout.getVisibility() == View.VISIBLE) {
						fullJvLayout.setVisibility(View.GONE);
						Animation.AnimationListener fullJvanimationListener = new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								fullJvCloseButton.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								fullJvCloseButton.setVisibility(View.VISIBLE);
							}
						};

						Animation hiddenAnimation = CldModeUtils
								.getHiddenAnimation(fullJvanimationListener);
						fullJvLayout.setAnimation(hiddenAnimation);
					} else {
						halfJvLayout.setVisibility(View.GONE);
						Animation.AnimationListener halfJvanimationListener = new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								closeHalfJvButton.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								closeHalfJvButton.setVisibility(View.VISIBLE);
							}
						};

						Animation hiddenAnimation = CldModeUtils
								.getHiddenAnimation(halfJvanimationListener);
						halfJvLayout.setAnimation(hiddenAnimation);
					}
					informationLayout.setVisibility(View.VISIBLE);

					Animation showAnimation = CldModeUtils.getShowAnimation(null);
					informationLayout.setAnimation(showAnimation);
				}
				CldLog.d("num:" + jv.ucNumber + " "
						+ (highwayServiceLayout.getVisibility() == View.VISIBLE));

				// Service areas and lanes appear only while the info panel is visible, and are
				// hidden when their lists are empty.
				if (serviceList.size() > 0) {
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

				if (lanes.size() > 0) {
					if (informationLayout.getVisibility() == View.VISIBLE) {
						if (lanesLayout.getVisibility() != View.VISIBLE) {
							lanesLayout.setVisibility(View.VISIBLE);
							lanesLayout.setAnimation(CldModeUtils.getShowAnimation(null));
						}
					}
				} else {
					lanesLayout.setVisibility(View.GONE);
				}
			}
			// Outside absorb mode the bottom bar and zoom controls come back if something hid
			// them; they use the hide animation on the way in.
			if(bottomView.getVisibility() != View.VISIBLE && !absorbEnabled) {
				bottomView.setVisibility(View.VISIBLE);
				bottomView.setAnimation(CldModeUtils.getHiddenAnimation(null));

			}
			if(zoomLayout.getVisibility() != View.VISIBLE && !absorbEnabled) {
				zoomLayout.setVisibility(View.VISIBLE);
				zoomLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));

			}

			// The traffic light is re-checked last, after junction visibility is final.
			enableTrafficLight();
    }

    /**
     * The traffic light shows only in absorb mode with both junction panels hidden, and any
     * visible junction panel hides it.
     */
    private void enableTrafficLight() {
        if (absorbEnabled) {
            if (trafficLightView != null && !trafficLightView.isShow()
                    && halfJvLayout.getVisibility() != View.VISIBLE
                    && fullJvLayout.getVisibility() != View.VISIBLE) {
                CldLog.d("debug", "enableTrafficLight");
                trafficLightView.setVisible(true);
            }
        }
        // This check runs whether absorb is on or off.
        if (fullJvLayout.getVisibility() == View.VISIBLE || halfJvLayout.getVisibility() == View.VISIBLE) {
            trafficLightView.setVisible(false);
        }
    }

    /**
     * Converts the nodes and truck settings into planner parameters and starts planning; results
     * reach the listener after the progress dialog is closed.
     */
    private void planSingleRoute(Context context, RoutePlanNode startNode, List<RoutePlanNode> passList,
            RoutePlanNode desNode, int preference, HYRoutePlanParm parm,
            final CldRoutePlaner.RoutePlanListener listener) {
        // Plan type 1 turns on the boolean passed to planParamsConvert; a successful plan sets the
        // type to 1.
        int routePlanType = CldRouteUtil.getRoutePlanType();
        RoutePlanParam param = CldRoutePreUtil.planParamsConvert(startNode, passList, null, desNode, preference, true,
                routePlanType == 1, CldRoutePreUtil.getNetPlanType());
        // A null parameter set means no network and no offline planning: the listener gets code -1
        // and planning does not start.
        if (param == null) {
            CldProgress.cancelProgress();
            listener.onRoutePlanFaied(-1, "无网络、不能离线规划，路径规划失败");
            return;
        }
        // A null truck setting is replaced with a default HYRoutePlanParm so the weight flags and
        // truck setting can still be derived.
        HYRoutePlanParm truckParm;
        if (parm == null) {
            truckParm = new HYRoutePlanParm();
        } else {
            truckParm = parm;
        }
        // Weight flag 3 and 2 each set their own boolean; any other value leaves both false.
        param.isWeightFlagThree = truckParm.weightFlag == 3;
        param.isWeightFlagTwo = truckParm.weightFlag == 2;
        param.truckSetting = CldTruckUtil.newTrucksetting(truckParm, CldRoutePreUtil.getNetPlanType());
        // The parameter used is stored in CldTruckUtil so later plans start from it.
        CldTruckUtil.setHYRoutePlanParm(truckParm);
        CldRoute.planRoute(param, new IRoutePlanListener() {
            @Override
            public void onRoutePlanSucess() {
                // On success the map is switched out of whole-route mode and back in, so the
                // whole-route view covers the new route before the listener runs.
                CldRouteUtil.setRoutePlanType(1);
                CldProgress.cancelProgress();
                if (CldMapApi.isWholeRoute()) {
                    CldMapApi.cancelWholeRoute();
                }
                CldMapApi.showWholeRoute();
                if (listener != null) {
                    listener.onRoutePlanSuccessed();
                }
                CldMapController.getInstatnce().updateMap(true);
            }

            @Override
            public void onRoutePlanStart() {
                // Starting a plan over an existing route clears that route and its whole-route
                // view first.
                if (CldRoute.isPlannedRoute()) {
                    CldMapApi.cancelWholeRoute();
                    CldRoute.clearRoute();
                }
            }

            @Override
            public void onRoutePlanFail(int errCode) {
                CldProgress.cancelProgress();
                if (listener != null) {
                    // The error code is turned into text by CldRouteUtil before it reaches the
                    // listener.
                    String errMsg = CldRouteUtil.formateError(errCode);
                    listener.onRoutePlanFaied(errCode, errMsg);
                }
            }

            @Override
            public void onRoutePlanCancle() {
                CldProgress.cancelProgress();
                if (listener != null) {
                    listener.onRoutePlanCanceled();
                }
            }
        });
    }

    /**
     * Controls whether arrival (2024) tears navigation down automatically.
     */
    public void setAutoFinish(boolean isAutoFinish){
        this.autoFinish=isAutoFinish;
    }

    /**
     * Maps the engine's alternative-route record onto the SDK model; it returns null when there is
     * no record or its tip flag is off, and otherwise fills and returns the same shared instance
     * each time.
     */
    private AcirtRouteInfo convertAvoidInfo(HPRoutePlanAPI.HPRpAcirtRouteInfo hargs) {
    	if (hargs == null || !hargs.bDisplayTip) {
			return null;
		}
		if (acirtRouteData == null) {
			acirtRouteData = new AcirtRouteInfo();
		}
		acirtRouteData.displayTip = hargs.bDisplayTip;
		acirtRouteData.etaTime = hargs.lETATime;
		acirtRouteData.forkRemDistance = hargs.lForkRemDistance;
		acirtRouteData.forkTotalDistance = hargs.lForkTotalDistance;
		acirtRouteData.lastPlanTime = hargs.lLastPlanTime;
		acirtRouteData.planResult = hargs.lPlanResult;
		acirtRouteData.saveTime = hargs.lSaveTime;
		acirtRouteData.isOnRoute = hargs.bOnRoute;
		// The engine point is given to LatLng as (y, x) and then converted with
		// CldModelUtil.coordinate.
		acirtRouteData.position = CldModelUtil.coordinate(new LatLng(hargs.wPoint.y, hargs.wPoint.x));
		return acirtRouteData;
	}

    @Override
   	public View findWidgetByName(String widgetName) {
       	// Returns null before init has built the root, or for a null or empty name.
       	if( rootView != null && reflectResource!= null && !TextUtils.isEmpty(widgetName)){
       		return reflectResource.getResWidgetView(rootView, widgetName, ReflectResource.ResourcesType.ID);
       	}
		return null;
   	}
    /**
     * Delay in milliseconds used by the next map move or tap; messages already queued keep their
     * old delay.
     */
    public void setReturnNaviTime(int returnNaviTime) {
		this.returnNaviTime = returnNaviTime;
	}
    public int getReturnNaviTime() {
		return this.returnNaviTime ;
	}
    /**展示限行信息*/
    private void updateLimitInfo(int limitIndex){
    	// Each guard returns silently: no route attributes, no list for the current limit type, an
    	// index past the end, a hidden or missing panel, or no guide info.
    	RouteAttInfo route = CldRouteLimit.getInstance().getRouteAttInfo();
		if(route == null){
			return;
		}
		// The list is picked by CldDisLimit's current limit type, so the index points into that
		// list.
		List<RouLimitObject> limitList = route.getRouLimitList(CldDisLimit.getInstance().getLimitType());
		if(limitList==null || limitIndex >= limitList.size()){
			return;
		}
    	// The panel must already be visible; callers set it VISIBLE before calling.
    	if(limitInfoLayout == null || limitInfoLayout.getVisibility()==View.GONE){
			return;
		}

    	CldGuider guider = CldGuide.getGuider();
		if(guider == null){
			return;
		}
		HPGuidanceAPI.HPGDInfo info = guider.requestNewGuideInfomation();
		if (info ==  null) {
			return;
		}
		// For an empty list, the panel is hidden in landscape with a type-3 junction view, while
		// any junction view shows, or while an overlay shows.
		if (limitList.size() == 0) {
			if (!CldModeUtils.isPortraitScreen()) {
				if (info != null && info.getJv() != null && info.getJv().eType == 3) {
					limitInfoLayout.setVisibility(View.GONE);
					return;
				}
			}
			if (CldGuide.isJvShowing()) {
				limitInfoLayout.setVisibility(View.GONE);
				return;
			} else if(CldGuide.isOverlayShowing()) {
				limitInfoLayout.setVisibility(View.GONE);
				return;
			}
		}

    	// The header is "距离您", the formatted distance to the car and "|", followed by the road
    	// name.
    	String dis = "距离您"+CldHyGuideDrawer.formateDisWithEn(limitList.get(limitIndex).disToCar)+"|";
    	limitDisAndRoad.setText(dis + limitList.get(limitIndex).roadName);
    	// A positive icon id is multiplied by 100 to get the map picture; for example 12 gives
    	// 1200, and ids of 0 or below leave the old icon.
    	int limitID= CldLimitUtils.getLimitIcon(limitList.get(limitIndex));
    	if (limitID > 0) {
    		Drawable drawable = CldMapApi.getPicDrawable(limitID * 100);
			limitIcon.setImageDrawable(drawable);
		}
    	// Each rule adds its title, or its text when the title is empty, on its own line.
    	StringBuilder tip = new StringBuilder();
    	for(RLimit limit:limitList.get(limitIndex).lstRules){
    		if (!TextUtils.isEmpty(limit.title)) {
    			tip.append(limit.title);
			}else {
				tip.append(limit.text);
			}
    		tip.append("\n");
    	}
    	limitInfoText.setText(tip.toString());
    }

    /**限行回避*/
    private void avoidLimit(final int limitIndex){
    	// Uses the same list lookup and index check as updateLimitInfo, so the entry avoided
    	// matches the one shown.
    	RouteAttInfo route = CldRouteLimit.getInstance().getRouteAttInfo();
		if(route == null){
			return;
		}
		List<RouLimitObject> limitList = route.getRouLimitList(CldDisLimit.getInstance().getLimitType());
		if(limitList==null || limitIndex >= limitList.size()){
			return;
		}
		// The progress cancel listener does nothing; the dialog closes only from the avoid
		// callbacks.
		CldProgress.showProgress(activity, "正在回避...", new CldProgress.CldProgressListener() {

			@Override
			public void onCancel() {

			}
		});
		// Asks the route to avoid the road UIDs of the chosen limit; the result goes back as
		// message 2032 or 2033 so the panel and toast update on the handler's thread.
		CldRoute.avoidRoadByUIDs(CldRouteLimit.getInstance().getRoadUids(limitList.get(limitIndex)), new CldRoute.IAvoidRoadListner() {

			@Override
			public void onAvoidSucess() {
				CldProgress.cancelProgress();
				handler.sendEmptyMessage(2032);

			}

			@Override
			public void onAvoidFail(int errCode) {
				CldProgress.cancelProgress();
				handler.sendEmptyMessage(2033);

			}
		});

    }

  	/**
  	 * Run from each refresh during navigation: it reads the alternative route and decides whether
  	 * to show, hide or clear the avoid prompt and its map marker.
  	 */
  	private void checkAvoidInfo() {
  		// This refreshes the acirtRouteInfo field that displayAcirtBtn, drawOverLayToMap and
  		// getTipContent read below.
  		HPRoutePlanAPI.HPRpAcirtRouteInfo acirtRouteInfo = getAcirtRouteInfo();
		if (acirtRouteInfo != null) {
			// 备选路径： 为true时，显示为可躲避路径
			if(displayAcirtBtn() && getAvoidRouteSwitch()) {
				// Marks that an alternative route is in play, so later passes without one know to
				// clean up.
				showingAvoidRoute = true;
				// The prompt appears when the tip flag is on and either the fork is 2000 m or less
				// and not skipped, or the marker was tapped; for example 1500 m unskipped shows
				// it, and 2500 m shows it only after a tap.
				if (acirtRouteInfo != null) {
					// 剩余路程小于2km且未被忽略，或已点击气泡时出现躲避拥堵提示
					if (acirtRouteInfo.bDisplayTip
							&& (acirtRouteInfo.lForkRemDistance <= 2000 && !skipAvoidTask || avoidMarkerClicked)) {
						// A matching record with 0 m or less to the fork neither shows nor hides
						// the prompt.
						if (acirtRouteInfo.lForkRemDistance > 0)
							showAvoidView(1);
					} else
						showAvoidView(0);
					// The marker is drawn or updated whenever the button conditions and the
					// setting hold, whether or not the prompt is shown.
					drawOverLayToMap();
				}
			} else {
				// 避免开关关闭后 mapMarker并没有消失
				clearAvoidMarker();
				// Turning the setting off, or losing the alternative, cancels the countdown and
				// resets the skip flag so a later alternative can prompt again.
				if (showingAvoidRoute) {
					cancelAvoidTask();
					clearAvoidMarker();
					showingAvoidRoute = false;
					skipAvoidTask = false;
				}
			}
		} else {
			// The marker is cleared on every pass without an alternative; the reset below runs
			// only once per showing.
			clearAvoidMarker();
			if (showingAvoidRoute) {
				cancelAvoidTask();
				clearAvoidMarker();
				showingAvoidRoute = false;
				skipAvoidTask = false;
			}
		}
	}

  	/**
  	 * 获取躲避拥堵所在路径的信息
  	 * @return
  	 */
  	private HPRoutePlanAPI.HPRpAcirtRouteInfo getAcirtRouteInfo() {
  		// A new record is filled by the engine on each call and stored in acirtRouteInfo,
  		// replacing the earlier one.
  		HPRoutePlanAPI routePlanAPI = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
		HPRoutePlanAPI.HPRpAcirtRouteInfo info = new HPRoutePlanAPI.HPRpAcirtRouteInfo();
		routePlanAPI.getAcirtRouteInfo(info);
		acirtRouteInfo = info;
		return info;
	}

  	/**
  	 * 是否显示备选路径的标志
  	 * @return
  	 */
  	private boolean bDisplayAcirtTip() {
  		// False when no record has been read yet.
  		if(acirtRouteInfo != null)
  			return acirtRouteInfo.bDisplayTip;
		return false;
	}

  	/**
  	 * 判断气泡是否需要显示
  	 * @return
  	 */
	private boolean displayAcirtBtn() {
		// The marker and prompt need a plan result of 0 and positive ETA and saved time; for
		// example a saved time of 0 hides them.
		if (acirtRouteInfo != null && acirtRouteInfo.lPlanResult == 0 && acirtRouteInfo.lETATime > 0 && acirtRouteInfo.lSaveTime > 0) {

			return true;
		}else {

			return false;
		}

	}
	/**
	 * 从setting中获取躲避拥堵开关状态
	 * @return
	 */
  	private boolean getAvoidRouteSwitch() {
		// The avoid-congestion feature is off unless the setting is stored as true.
		return CldSetting.getBoolean(AVOID_ROUTE_SWITCH, false);

	}

  	/**
  	 * 展示躲避路径数据
  	 */
  	private void drawOverLayToMap() {

  		// Without a record or position, nothing is drawn and an existing marker stays.
  		if (acirtRouteInfo == null || acirtRouteInfo.wPoint == null)
			return;
  		// An existing marker is updated in place with new text and position, or removed when the
  		// button conditions no longer hold.
  		if (acirtMarker != null && acirtMarker.getImageDesc() != null) {
			if (displayAcirtBtn()) {
				acirtMarker.getImageDesc().setImageData(createMarkerView());
				acirtMarker.setImageDesc(acirtMarker.getImageDesc());
				acirtMarker.setPosition(acirtRouteInfo.wPoint);
			} else {
				clearAvoidMarker();
			}
			return;
		}

		// First draw: a marker is built from default MarkerOptions with a y offset of 32 and a
		// text view from createMarkerView as its image.
		acirtMarker = new Marker();
		MarkerOptions markerOptions = new MarkerOptions();
  		// Sets the y offset that setyScreenOffset copies below.
  		markerOptions.yOffset(32) ;

  		markerOptions.getImageDesc().setImageData(createMarkerView());
  		acirtMarker.setPosition(acirtRouteInfo.wPoint);
  		acirtMarker.setImageDesc(markerOptions.getImageDesc());
  		acirtMarker.setInitImage(markerOptions.getImageDesc());

  		// Alignment value and the extra-info key and value below are passed to the marker as
  		// given.
  		acirtMarker.setAlignType(1024);
  		acirtMarker.setzIndex(markerOptions.getZIndex());
  		acirtMarker.setxScreenOffset(markerOptions.getXOffset());
  		acirtMarker.setyScreenOffset(markerOptions.getYOffset());
  		acirtMarker.setRotate(markerOptions.getRotate());
  		acirtMarker.setAlpha(markerOptions.getAlpha());
  		// The bundle is attached only when the options supply one.
  		Bundle extraInfo = markerOptions.getExtraInfo();
  		if (extraInfo != null) {
  			extraInfo.putInt("quick_marker", 0x64);
  			acirtMarker.setBundle(extraInfo);
  		}
  		// When the image data is not an Integer, Bitmap or BitmapDrawable, a resource id is also
  		// set on the marker.
  		Object imageData = acirtMarker.getImageDesc().getImageData();
  		if(!(imageData instanceof Integer) && !(imageData instanceof Bitmap) && !(imageData instanceof BitmapDrawable)) {
  			acirtMarker.setImageNdzResouceId(1494000);
  		}
  		// The marker goes to the custom overlay manager; clearAvoidMarker removes it through the
  		// same manager.
  		CldCustomMarkManager.getInstatnce().addOverlayCustom(acirtMarker);
  	}

  	/**
  	 * Builds the bubble view for the marker: a centered black label on a dialog background; it
  	 * reads acirtRouteInfo, so callers check it first.
  	 */
  	private View createMarkerView() {
		RelativeLayout warmParent = new RelativeLayout(CldNvBaseEnv.getAppContext());

		TextView textView = new TextView(CldNvBaseEnv.getAppContext());
		warmParent.addView(textView);
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView.setLayoutParams(layoutParms);
		textView.setTextColor(Color.BLACK);

		warmParent.setBackgroundDrawable(reflectResource.getResDrawable("bg_dialog", ResourcesType.DRAWABLE));

		String text;
			// Text is "快" plus the rounded minutes saved; a saved time of 150 s gives "快3分钟".
			text = "快" + convertTimeZh(acirtRouteInfo.lSaveTime);
		textView.setText(text);
		return warmParent;

	}
    /**
  	 * 清除躲避拥堵气泡的marker展示
  	 */
    private void clearAvoidMarker() {
    	// Safe to call repeatedly; after the first call the field is null and nothing more
    	// happens.
    	if (acirtMarker != null) {
    		CldCustomMarkManager.getInstatnce().removeCustom(acirtMarker);
    		acirtMarker = null;

		}
	}
    /**
     * Rounds seconds to whole minutes, half up, with a floor of one minute: 45 gives 1, 89 gives
     * 1, 90 gives 2, and 150 gives 3.
     */
    private String convertTimeZh(int etaTime) {
		int seconds = 0;
		int minute = 0;
		// Any value under 60, including 0 or negative, yields "1分钟".
		if (etaTime < 60) {
			return "1分钟";
		} else {
			// 29 s or less past a full minute rounds down; 30 s or more rounds up.
			seconds = etaTime % 60;
			minute = etaTime / 60;
			if (seconds < 30) {
				return minute + "分钟";
			} else {
				minute += 1;
				return minute + "分钟";
			}
		}
	}
    /**
	 * 展示躲避气泡
	 * @param num 0：隐藏气泡
	 *            其他: 显示气泡并开始倒计时
	 */
	protected void showAvoidView(int num) {

		// Does nothing when the layout has no avoid prompt.
		if (avoidLayout == null)
			return;
		// num 0 hides the prompt and lowers the traffic light and zoom controls, except in
		// landscape while a junction view shows, where the prompt is left as it is.
		if (num == 0) {
			// In landscape the junction view and the prompt are not changed together, so this
			// returns before hiding.
			if(CldGuide.isJvShowing()&& !CldModeUtils.isPortraitScreen())
				return;
			avoidLayout.setVisibility(View.GONE);
			moveTrafficLight(false);
		} else {
			// An already visible prompt is left alone, so its countdown does not restart.
			if (avoidLayout.getVisibility() == View.VISIBLE)
				return;
			// In landscape with a junction view the prompt is not shown and no countdown starts.
			if(CldGuide.isJvShowing()&& !CldModeUtils.isPortraitScreen()) {
				return;
			} else {
				avoidLayout.setVisibility(View.VISIBLE);
				// The saved-time text is set before the countdown begins.
				avoidTimeText.setText(getTipContent());
				startAvoidTask();
				// Raises the traffic light and zoom controls so the prompt does not cover them.
				moveTrafficLight(true);
			}
		}
	}
	/**
	 * Starts the once-a-second countdown unless one is marked as running.
	 */
	protected void startAvoidTask() {
		// taskRunning stops a second task being scheduled while the first is still counting.
		if (taskRunning) {
			return;
		}
		taskRunning = true;
		// The task runs on the Timer thread, so it only posts message 2036 and the handler does
		// the UI work.
		avoidTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The handler field is set at construction, so this check passes in practice.
				if (handler != null) {
					handler.sendEmptyMessage(2036);
				}
			}
		};
		// First tick runs at once, then every 1000 ms.
		avoidTimer.schedule(avoidTimerTask, 0, 1000);
	}

	/**
	 * Returns "前方拥堵，新线路快" plus minutes saved, or an empty string when no record exists or saved
	 * time is 0 or less.
	 */
	private String getTipContent() {
		int disTtime = 0;
		String content = "";
		if (acirtRouteInfo != null) {
			disTtime = acirtRouteInfo.lSaveTime;
		}
		// The text is only built for a positive saved time; for example 600 gives "前方拥堵，新线路快10分钟".
		if (disTtime > 0) {
			content = convertTimeZh(disTtime);
		}
		// An empty content string is returned unchanged.
		if (!TextUtils.isEmpty(content)) {
			content = "前方拥堵，新线路快" + content;
		}
		return content;
	}
    /**
	 * 停止躲避拥堵计时器并且关闭气泡
	 */
	protected void cancelAvoidTask() {
		// Only the current task is cancelled; the timer stays usable for the next one.
		if (avoidTimerTask != null) {
			avoidTimerTask.cancel();
			avoidTimerTask = null;
		}
		// Turning off the tip flag on the cached record keeps displayAcirtBtn and the tip checks
		// from acting on it until the next read.
		if (acirtRouteInfo != null)
			acirtRouteInfo.bDisplayTip = false;
		// Clears the running flag and resets the count to 10 so the next countdown starts fresh.
		taskRunning = false;
		initTimer = 10;
		// Assumes avoidLayout is bound; callers reach this only after init.
		avoidLayout.setVisibility(View.GONE);
		moveTrafficLight(false);
		// 点击过气泡则需要重置备选路线的线型
		if (avoidMarkerClicked) {
			// If the alternative route was tapped, its line-type codes are swapped back.
			avoidMarkerClicked = false;
			reSet();
		}
	}
	/**
	 * 躲避拥堵重置线型
	 */
	private void reSet() {
		// Swaps the line-type codes back in the route planner and map view, the reverse of what a
		// tap on the alternative route sets.
		CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setAcirtLineTypeCode(10007, 10007);
		CldNvBaseEnv.getHpSysEnv().getMapView().setParams(5, new int[]{10001, 10050});
		// Clearing the flag here too covers calls not made through cancelAvoidTask.
		avoidMarkerClicked = false;
	}
    /**
  	 * 判断躲避拥堵气泡是否被点击
  	 */
	private boolean isClickAvoidTimeMarker(float sPixelX, float sPixelY) {
    	// With no planned route there is nothing to hit-test.
    	if(!CldRoute.isPlannedRoute()){
    		return false;
    	}
    	// The hit test runs only while an alternative route is showing or its tip flag is set.
    	if(acirtRouteInfo != null && (displayAcirtBtn() || bDisplayAcirtTip())){
    		HPDefine.HPLPoint pt = new HPDefine.HPLPoint();
			// The passed values are rounded to int and treated as screen pixels for the
			// world-coordinate conversion.
			HPDefine.HPWPoint ptW = CldCoordUtil.screen2World((int) sPixelX, (int) sPixelY);
			if (ptW != null) {
				pt.x = ptW.x;
				pt.y = ptW.y;
				HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
				HPDefine.HPLongResult mX = new HPDefine.HPLongResult();
				HPDefine.HPLongResult mY = new HPDefine.HPLongResult();
				// The scale value for the current zoom is passed to the hit test with the
				// tolerance.
				int scaleValue = mapView.getScaleValue(CldMapApi.getZoomLevel());
				// Map units per pixel on each axis set how far a touch may land from the line.
				mapView.getMapUnitsPerVSNPixel(1, mX, mY);
				// 触摸点容差
				int iX = (mX.getData() > mY.getData() ? mX.getData() : mY.getData()) * 10;
				// Tolerance is ten pixels in the larger unit, e.g. mX=3 and mY=5 give 50 map
				// units; the current world clip bounds the search.
				HPDefine.HPLRect rect = new HPDefine.HPLRect();
				mapView.getWorldClip(rect);
				// Any positive result from the engine counts as a hit on the alternative route.
				if (CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().hittestAcirtRoute(pt, iX, scaleValue, rect, 0) > 0) {
					return true;
				}
			}
    	}
		return false;
	}
	protected void avoidUseNewRoute() {
		// The engine imports the alternative as the route to follow; voice and toast then announce
		// the switch.
		CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().importAcirtRoute();
		CldVoiceApi.PlayVoice("已为您切换至新路线导航", 7);
		CldToast.makeText(getContext(), "已为您切换至新路线导航", 1).show();

		// Hidden directly here, and again inside cancelAvoidTask.
		avoidLayout.setVisibility(View.GONE);
		// 躲避拥堵切换新路线导航需清除躲避拥堵点的marker 避免重复
		clearAvoidMarker();
		// Cancelling resets the countdown and, after a tap, the line types; reSet then runs again
		// so the codes are restored even when no tap happened.
		cancelAvoidTask();
		reSet();
	}

	/**
     * 根据躲避拥堵气泡调整红绿灯与缩放按钮的位置
     */
    private void moveTrafficLight(boolean isShow) {
    	// The zoom layout's params are reused when set; otherwise wrap-content params are made so
    	// the margin can still be applied.
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomLayout.getLayoutParams();
    	if (params == null) {
			params  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
    	// Showing the prompt raises the traffic light and zoom layout by 180 dp from the bottom;
    	// the traffic light gets -1 for the other three margins.
    	if (isShow) {
    		int bottom = CldModeUtils.dip2px(180);
    		trafficLightView.setMargin(-1, -1, -1, bottom);
    		params.bottomMargin = bottom;
    		zoomLayout.setLayoutParams(params);
    	} else {
    		// Hiding drops both bottom margins back to 0.
    		trafficLightView.setMargin(-1, -1, -1, 0);
    		params.bottomMargin = 0;
    		zoomLayout.setLayoutParams(params);
    	}
	}

}
