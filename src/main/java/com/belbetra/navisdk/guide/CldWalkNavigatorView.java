/*
 * Runs a walking-navigation screen: a map view sits at the bottom of the view stack, with an
 * overlay layout on top that is loaded by name through ReflectResource. Guidance events come in
 * through a Handler registered with CldModeUtils, and map drags and taps post codes into the same
 * handler. The refresh path asks the current guider for fresh guide info, then updates the turn
 * arrow, distances, road names, junction-view progress, service areas, satellite status, and the
 * logo, scale and compass positions. The absorbed flag tracks follow mode with the controls
 * hidden. Any touch shows the controls and starts an 8 s timer that returns the map to following.
 * init must run again after each configuration change, and stopNavi or the arrival message undoes
 * the registrations made by the constructor.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapPoi;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldGuideRecord;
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
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.type.VehicleType;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;
import com.belbetra.view.CldToast;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;

/**
 * Uses naviListener, naviStopListener, IsFinishInvoker() and isGuiderForbidden() from
 * BaseNavigorView, since none of them is declared in this class.
 */
public class CldWalkNavigatorView extends BaseNavigorView {
	// 消息处理
	private final int msgRefresh = 1000;
	/**
	 * On this code the handler switches the requested orientation: from portrait it requests
	 * SCREEN_ORIENTATION_USER, and from any other orientation it forces portrait.
	 */
	private final int msgToggleOrientation = 1001;
	/**
	 * Delayed message that puts the map cursor back into mode 0 and re-enters follow mode. Only
	 * one copy is kept pending, because every poster removes the old one first.
	 */
	private final int msgResetCursor = 1002;
	/**
	 * Posted 300 ms after each init so the whole-route icon matches CldMapApi.isWholeRoute() once
	 * the layout has settled.
	 */
	private final int msgUpdateWholeIcon = 1003;
	/**
	 * On this code the handler updates TMC data, starts real (not simulated) guidance and then
	 * queues a refresh.
	 */
	private final int msgStartNavi = 1004;
	/**
	 * Idle time after a drag, tap or control press before the map snaps back to follow mode. The
	 * same delay is used before code 2009 after a rotation.
	 */
	private final int resetDelayMillis = 8000;
	// 操作控件
	private RelativeLayout informationLayout;
	private LinearLayout afterDirectLayout;
	private RelativeLayout bottomLayout;
	private RelativeLayout halfJvLayout;
	private RelativeLayout fullJvLayout;
	private RelativeLayout highWayServiceLayout;
	private LinearLayout zoomLayout;
	private RelativeLayout satelliteLayout;
	private LinearLayout noSatelliteLayout;
	private LinearLayout haveSatelliteLayout;
	private LinearLayout wholeLayout;
	private RelativeLayout otherOperationLayout;
	private LinearLayout singleServiceLayout;
	private RelativeLayout multiServiceLayout;
	private TextView serviceMeter;
	private TextView serviceName;
	private TextView serviceMeterLeft;
	private TextView serviceNameLeft;
	private TextView serviceMeterRight;
	private TextView serviceNameRight;
	private TextView titleKilometer;
	private TextView titleAddress;
	private ImageView titleDirection;
	private TextView halfJvKilometer;
	private TextView halfJvNextRoad;
	private ImageView halfJvDirection;
	private ImageView halfJvImage;
	private Button halfJvCloseButton;
	private ProgressBar halfJvProgress;
	private TextView fullJvKilometer;
	private TextView fullJvNextRoad;
	private ImageView fullJvDirection;
	private ImageView fullJvPic;
	private Button fullJvCloseButton;
	private ProgressBar fullJvProgress;
	private ImageView bottomPauseImage;
	private Button bottomPauseButton;
	private ImageView bottomCancelImage;
	private Button bottomCancelButton;
	private ImageView zoomInImage;
	private ImageView zoomOutImage;
	private Button zoomInButton;
	private Button zoomOutButton;
	private ImageView satelliteStateImage;
	private TextView satelliteNumText;
	private Button continueNaviButton;
	private LinearLayout continueLayout;
	private TextView wholeRemainingText;
	private ImageView wholeShowImage;
	private ImageView trafficSwitchImage;
	private ImageView enterHudImage;
	private LinearLayout limitTipsLayout;
	private ImageView limitImage;
	/**
	 * Scratch reference reused for every drawable that init loads. After init it holds only the
	 * last drawable assigned, and nothing reads it later.
	 */
	private Drawable cachedDrawable;
	/**
	 * Looks up layouts, widget ids, drawables and strings by resource name. It is rebuilt on every
	 * init, and findWidgetByName searches through it.
	 */
	private ReflectResource reflectResource;

	/**
	 * The inflated navisdk_navigator overlay. init removes the old instance before adding a new
	 * one, so only one overlay is attached at any time.
	 */
	private View rootView;
	/**
	 * Assigned only by the single-argument constructor, so it stays null in views built with a
	 * MapView.
	 */
	private FullScreenGuideView fullScreenGuideView;

	private Activity activity;
	private MapView mapView;

	/**
	 * True while the map follows the position and the operation controls are hidden. It survives
	 * init, so enableAbsorb(absorbed) at the end of init restores the same state after a rotation.
	 */
	private boolean absorbed = false;

	/**
	 * Map-less variant: it shows a FullScreenGuideView and turns its stop callback into stopNavi.
	 * It does not call init and sets no mapView, so the overlay widget fields stay null.
	 */
	public CldWalkNavigatorView(Activity activity) {
		super(activity);


		this.activity = activity;
		fullScreenGuideView = new FullScreenGuideView(this.activity);
		addView(fullScreenGuideView);

		fullScreenGuideView.setOnStopListener(new FullScreenGuideView.OnStopListener() {

			@Override
			public void onStop() {
				CldWalkNavigatorView.this.stopNavi();
			}
		});
	}

	/**
	 * The map view is added before init adds rootView. A ViewGroup draws later children on top, so
	 * the guidance overlay covers the map.
	 */
	public CldWalkNavigatorView(Activity activity, MapView mapView) {
		super(activity);

		this.activity = activity;
		this.mapView = mapView;
		if (mapView != null) {
			addView(mapView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		init();

		// Registering the handler lets guidance events reach handleMessage. stopNavi and the
		// arrival case (2024) set it back to null.
		CldModeUtils.setHandler(handler);
		CldModeUtils.switchMapShowCtrl(true);

		// Every drag callback posts 2002. The handler cancels and re-posts the reset timer each
		// time, so a long drag keeps pushing the return to follow mode further away.
		mapView.getMap().setOnMapMovingListener(
				new CldMap.OnMapMovingListener() {

					@Override
					public void onMapMoving() {
						handler.sendEmptyMessage(2002);
					}

					@Override
					public void onMapMoveStoped() {

					}
				});
		// POI taps are consumed without any action because the listener returns true, while a
		// plain map tap posts 2006 to show the controls and restart the reset timer.
		mapView.getMap().setOnMapClickListener(new CldMap.OnMapClickListener() {

			@Override
			public boolean OnMapPoiClick(MapPoi mapPoi) {
				return true;
			}

			@Override
			public void OnMapClick(LatLng latLng) {
				handler.sendEmptyMessage(2006);
			}
		});

		mapView.getMap().setLocationIconEnabled(true);

		// Voice mode 2 applies only while this view navigates. stopNavi and the arrival case
		// restore the stored CldNvSetting_naviVoicePlayMod value, defaulting to 1.
		CldNvSetting.setNaviVoicePlayMod(2);

	}

	/**
	 * Builds or rebuilds the overlay. It is called from the two-argument constructor and from
	 * onConfigurationChanged, and it rebinds every widget field to the new layout and re-attaches
	 * all listeners, so references into the previous layout must not be kept elsewhere. Several
	 * choices depend on CldModeUtils.isPortraitScreen() at the moment of the call.
	 */
	private void init() {
		if (rootView != null) {
			removeView(rootView);
		}
	
		// A new ReflectResource is created on each call, so resources resolve against the
		// activity's current configuration.
		reflectResource = (new ReflectResource(activity));
		rootView = reflectResource.getResLayoutView(activity,"navisdk_navigator",ReflectResource.ResourcesType.LAYOUT);
				RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(rootView, layoutParam2);

		informationLayout = (RelativeLayout) reflectResource.getResWidgetView(rootView,"information",ReflectResource.ResourcesType.ID);
		afterDirectLayout = (LinearLayout) reflectResource.getResWidgetView(rootView,"information_after_direct",ReflectResource.ResourcesType.ID);
		// The background of the after-direction strip has separate portrait and landscape
		// versions, and the strip starts hidden.
		cachedDrawable = CldModeUtils.isPortraitScreen() ? (reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg",ReflectResource.ResourcesType.DRAWABLE))
				: (reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg_land",ReflectResource.ResourcesType.DRAWABLE));
				afterDirectLayout.setBackgroundDrawable(cachedDrawable);
		afterDirectLayout.setVisibility(View.GONE);
		halfJvLayout = (RelativeLayout) reflectResource.getResWidgetView(rootView,"half_jv_layout",ReflectResource.ResourcesType.ID);
		fullJvLayout = (RelativeLayout) reflectResource.getResWidgetView(rootView,"rlt_full_jv",ReflectResource.ResourcesType.ID);
		bottomLayout = (RelativeLayout) reflectResource.getResWidgetView(rootView,"bottom_view",ReflectResource.ResourcesType.ID);
		highWayServiceLayout = (RelativeLayout) reflectResource.getResWidgetView(rootView,"information_highway_service",ReflectResource.ResourcesType.ID);
		zoomLayout = (LinearLayout) reflectResource.getResWidgetView(rootView,"zoom_in_out",ReflectResource.ResourcesType.ID);
		satelliteLayout = (RelativeLayout) reflectResource.getResWidgetView(rootView,"layout_rlt_satellite",ReflectResource.ResourcesType.ID);
		noSatelliteLayout = (LinearLayout) reflectResource.getResWidgetView(rootView,"layout_llt_no_satellite",ReflectResource.ResourcesType.ID);
		// Replaces the text of the no-satellite layout's second child with a walking-specific
		// prompt. This happens only when that child exists and is a TextView, so other layouts
		// stay untouched.
		if (noSatelliteLayout.getChildCount() >= 2) {
			View child = noSatelliteLayout.getChildAt(1);
			if (child instanceof TextView) {
				((TextView) child).setText("卫星定位中...\n请步行到开阔地带");
			}
		}
		haveSatelliteLayout = (LinearLayout) reflectResource.getResWidgetView(rootView,"layout_llt_have_satellite",ReflectResource.ResourcesType.ID);
		wholeLayout = (LinearLayout) reflectResource.getResWidgetView(rootView,"layout_llt_whole",ReflectResource.ResourcesType.ID);
		otherOperationLayout = (RelativeLayout) reflectResource.getResWidgetView(rootView,"layout_rlt_other_operation",ReflectResource.ResourcesType.ID);
		singleServiceLayout = (LinearLayout)  reflectResource.getResWidgetView(rootView,"service_equal_one",ReflectResource.ResourcesType.ID);
		multiServiceLayout = (RelativeLayout)  reflectResource.getResWidgetView(rootView,"service_more_one",ReflectResource.ResourcesType.ID);
		serviceMeterLeft = (TextView)  reflectResource.getResWidgetView(rootView,"title_service_meter_left",ReflectResource.ResourcesType.ID);
		serviceNameLeft = (TextView)  reflectResource.getResWidgetView(rootView,"title_service_name_left",ReflectResource.ResourcesType.ID);
		serviceMeterRight = (TextView)  reflectResource.getResWidgetView(rootView,"title_service_meter_right",ReflectResource.ResourcesType.ID);
		serviceNameRight = (TextView)  reflectResource.getResWidgetView(rootView,"title_service_name_right",ReflectResource.ResourcesType.ID);

		serviceMeter = (TextView)  reflectResource.getResWidgetView(rootView,"title_service_meter",ReflectResource.ResourcesType.ID);
		serviceName = (TextView)  reflectResource.getResWidgetView(rootView,"title_service_name",ReflectResource.ResourcesType.ID);
		titleKilometer = (TextView)  reflectResource.getResWidgetView(rootView,"title_kilometer",ReflectResource.ResourcesType.ID);
		titleAddress = (TextView)  reflectResource.getResWidgetView(rootView,"title_address",ReflectResource.ResourcesType.ID);
		titleDirection = (ImageView)  reflectResource.getResWidgetView(rootView,"navi_title_direction",ReflectResource.ResourcesType.ID);
		halfJvKilometer = (TextView)  reflectResource.getResWidgetView(rootView,"half_jv_kilometer",ReflectResource.ResourcesType.ID);
		halfJvNextRoad = (TextView)  reflectResource.getResWidgetView(rootView,"half_jv_next_road",ReflectResource.ResourcesType.ID);
		halfJvDirection = (ImageView)  reflectResource.getResWidgetView(rootView,"half_jv_direction",ReflectResource.ResourcesType.ID);
		halfJvProgress = (ProgressBar) reflectResource.getResWidgetView(rootView,"progress_half_jv",ReflectResource.ResourcesType.ID);
		cachedDrawable =(reflectResource.getResDrawable("progress_background",ReflectResource.ResourcesType.DRAWABLE));
		halfJvProgress.setProgressDrawable(cachedDrawable);

		halfJvCloseButton = (Button)  reflectResource.getResWidgetView(rootView,"close_half_jv",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img",ReflectResource.ResourcesType.DRAWABLE));
		halfJvCloseButton.setBackgroundDrawable(cachedDrawable);
		halfJvImage = (ImageView) reflectResource.getResWidgetView(rootView,"half_jv",ReflectResource.ResourcesType.ID);
		// 限行分支
		limitTipsLayout = (LinearLayout) reflectResource.getResWidgetView(rootView,"information_limit_tips",ReflectResource.ResourcesType.ID);
		// The null checks let the restriction-tip setup be skipped when either the view or the
		// drawable cannot be found, without aborting init.
		cachedDrawable = (reflectResource.getResDrawable("img_navi_mode_normal",ReflectResource.ResourcesType.DRAWABLE));
		if (null != limitTipsLayout && null != cachedDrawable)
			limitTipsLayout.setBackgroundDrawable(cachedDrawable);

		limitImage = (ImageView)  reflectResource.getResWidgetView(rootView,"limit_img",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("limit_height_width",ReflectResource.ResourcesType.DRAWABLE));
		if (null != limitImage && null != cachedDrawable)
			limitImage.setImageDrawable(cachedDrawable);

		// Portrait gives the half junction image the full width and half the height. Landscape
		// gives it half the width and the full height, makes the half junction layout the same
		// size, and limits the information panel to a third of the width. For example, on a
		// 1920x1080 landscape screen the image is 960x1080 and the panel is 640x1080.
		if (CldModeUtils.isPortraitScreen()) {
			halfJvImage.setLayoutParams(new RelativeLayout.LayoutParams(
					CldMapSdkUtils.getScreenDisplay().widthPixels,
					CldMapSdkUtils.getScreenDisplay().heightPixels / 2));
		} else {
			halfJvImage.setLayoutParams(new RelativeLayout.LayoutParams(
					CldMapSdkUtils.getScreenDisplay().widthPixels / 2,
					CldMapSdkUtils.getScreenDisplay().heightPixels));
			halfJvLayout.setLayoutParams(halfJvImage.getLayoutParams());
			informationLayout
					.setLayoutParams(new RelativeLayout.LayoutParams(
							CldMapSdkUtils.getScreenDisplay().widthPixels / 3,
							CldMapSdkUtils.getScreenDisplay().heightPixels));
		}
		fullJvKilometer = (TextView) reflectResource.getResWidgetView(rootView,"full_jv_kilometer",ReflectResource.ResourcesType.ID);
		fullJvNextRoad = (TextView) reflectResource.getResWidgetView(rootView,"full_jv_next_road",ReflectResource.ResourcesType.ID);
		fullJvDirection = (ImageView) reflectResource.getResWidgetView(rootView,"full_jv_direction",ReflectResource.ResourcesType.ID);
		fullJvProgress = (ProgressBar) reflectResource.getResWidgetView(rootView,"full_progress",ReflectResource.ResourcesType.ID);
		cachedDrawable =(reflectResource.getResDrawable("progress_background",ReflectResource.ResourcesType.DRAWABLE));
		fullJvProgress.setProgressDrawable(cachedDrawable);
		fullJvCloseButton = (Button) reflectResource.getResWidgetView(rootView,"full_jv_close",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img",ReflectResource.ResourcesType.DRAWABLE));
		fullJvCloseButton.setBackgroundDrawable(cachedDrawable);
		fullJvPic = (ImageView) reflectResource.getResWidgetView(rootView,"full_jv_pic",ReflectResource.ResourcesType.ID);

		bottomPauseImage = (ImageView)  reflectResource.getResWidgetView(rootView,"img_bottom_pause",ReflectResource.ResourcesType.ID);
		// The pause image and button are hidden, so cancel is the only bottom action shown.
		bottomPauseImage.setVisibility(View.GONE);
		cachedDrawable = (reflectResource.getResDrawable("img_setting",ReflectResource.ResourcesType.DRAWABLE));
		bottomPauseImage.setImageDrawable(cachedDrawable);
		bottomPauseButton = (Button) reflectResource.getResWidgetView(rootView,"btn_bottom_pause",ReflectResource.ResourcesType.ID);
		bottomPauseButton.setVisibility(View.GONE);
		bottomCancelImage = (ImageView) reflectResource.getResWidgetView(rootView,"img_bottom_cancel",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("img_cancel",ReflectResource.ResourcesType.DRAWABLE));
		bottomCancelImage.setImageDrawable(cachedDrawable);
		bottomCancelButton = (Button) reflectResource.getResWidgetView(rootView,"btn_bottom_cancel",ReflectResource.ResourcesType.ID);
		// In landscape, the cancel and pause buttons get round selector backgrounds. Portrait
		// keeps the layout's own backgrounds.
		if (!CldModeUtils.isPortraitScreen()) {

			bottomCancelButton.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector",ReflectResource.ResourcesType.DRAWABLE));
			bottomPauseButton.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector",ReflectResource.ResourcesType.DRAWABLE));

		}

		zoomInImage = (ImageView)  reflectResource.getResWidgetView(rootView,"img_zoomin",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("img_zoomin_selector",ReflectResource.ResourcesType.DRAWABLE));
		zoomInImage.setImageDrawable(cachedDrawable);
		zoomOutImage = (ImageView)  reflectResource.getResWidgetView(rootView,"img_zoomout",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("img_zoomout_selector",ReflectResource.ResourcesType.DRAWABLE));
		zoomOutImage.setImageDrawable(cachedDrawable);
		zoomInButton = (Button)  reflectResource.getResWidgetView(rootView,"btn_zoomin",ReflectResource.ResourcesType.ID);
		// The zoom buttons use orientation-specific background selectors, picked again on every
		// init.
		if (CldModeUtils.isPortraitScreen()) {
			cachedDrawable = reflectResource.getResDrawable("btn_zoomin_background_selector",ReflectResource.ResourcesType.DRAWABLE);
		} else {
			cachedDrawable = reflectResource.getResDrawable("btn_zoomin_land_background_selector",ReflectResource.ResourcesType.DRAWABLE);
		}
		zoomInButton.setBackgroundDrawable(cachedDrawable);
		zoomOutButton = (Button)  reflectResource.getResWidgetView(rootView,"btn_zoomout",ReflectResource.ResourcesType.ID);
		if (CldModeUtils.isPortraitScreen()) {
			cachedDrawable = reflectResource.getResDrawable("btn_zoomout_background_selector",ReflectResource.ResourcesType.DRAWABLE);
		} else {
			cachedDrawable = reflectResource.getResDrawable("btn_zoomout_land_background_selector",ReflectResource.ResourcesType.DRAWABLE);
		}
		zoomOutButton.setBackgroundDrawable(cachedDrawable);
		
		// The satellite search spinner uses an animated drawable as its indeterminate image.
		ProgressBar progressBar = (ProgressBar)reflectResource.getResWidgetView(rootView,"navigator_pb",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("navisdk_satellite_progressbar_animation",ReflectResource.ResourcesType.DRAWABLE));
		progressBar.setIndeterminateDrawable(cachedDrawable);
		satelliteStateImage = (ImageView)  reflectResource.getResWidgetView(rootView,"img_satellite_state",ReflectResource.ResourcesType.ID);
		satelliteNumText = (TextView)  reflectResource.getResWidgetView(rootView,"tv_satellite_num",ReflectResource.ResourcesType.ID);

		satelliteLayout.setVisibility(View.VISIBLE);
		continueNaviButton = (Button)  reflectResource.getResWidgetView(rootView,"btn_continue_navi",ReflectResource.ResourcesType.ID);
		// In portrait the continue button is transparent. In landscape it gets a selector
		// background and a leading icon.
		if (CldModeUtils.isPortraitScreen()) {
			continueNaviButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			cachedDrawable = reflectResource.getResDrawable("land_continue_navi_btn_bg_selector",ReflectResource.ResourcesType.DRAWABLE);
			continueNaviButton.setBackgroundDrawable(cachedDrawable);
			continueNaviButton.setCompoundDrawablesWithIntrinsicBounds(reflectResource.getResDrawable("img_land_continue_btn",ReflectResource.ResourcesType.DRAWABLE), null, null, null);
			}
		
		continueLayout = (LinearLayout) reflectResource.getResWidgetView(rootView,"layout_continue",ReflectResource.ResourcesType.ID);
		wholeRemainingText = (TextView) reflectResource.getResWidgetView(rootView,"tv_whole_remaining",ReflectResource.ResourcesType.ID);
		wholeShowImage = (ImageView) reflectResource.getResWidgetView(rootView,"imgBtn_whole_show",ReflectResource.ResourcesType.ID);
        cachedDrawable = (reflectResource.getResDrawable("round_bg_selector",ReflectResource.ResourcesType.DRAWABLE));

		wholeShowImage.setBackgroundDrawable(cachedDrawable);
		// The whole-route toggle is shown only in portrait. In landscape the wholeLayout click
		// handler below enters the whole-route view instead.
		if (CldModeUtils.isPortraitScreen()) {
			wholeShowImage.setVisibility(View.VISIBLE);
		} else {
			wholeShowImage.setVisibility(View.GONE);
		}
		trafficSwitchImage = (ImageView) reflectResource.getResWidgetView(rootView,"imgBtn_traffic_switch",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("round_bg_selector",ReflectResource.ResourcesType.DRAWABLE));
		// The traffic icon starts from the map's current traffic-layer state, so it stays correct
		// after a rebuild.
		trafficSwitchImage.setImageDrawable(mapView.getMap().isTrafficEnabled() ? reflectResource.getResDrawable("img_traffic_open",ReflectResource.ResourcesType.DRAWABLE) : reflectResource.getResDrawable("img_traffic_close",ReflectResource.ResourcesType.DRAWABLE));
		trafficSwitchImage.setBackgroundDrawable(cachedDrawable);

		enterHudImage = (ImageView)  reflectResource.getResWidgetView(rootView,"imgBtn_enter_hud",ReflectResource.ResourcesType.ID);
		cachedDrawable = (reflectResource.getResDrawable("round_bg_selector",ReflectResource.ResourcesType.DRAWABLE));
		enterHudImage.setBackgroundDrawable(cachedDrawable);
		cachedDrawable = (reflectResource.getResDrawable("img_enter_hud",ReflectResource.ResourcesType.DRAWABLE));
		enterHudImage.setImageDrawable(cachedDrawable);
		// The HUD entry button is hidden, and its click handler only restarts the reset timer.
		enterHudImage.setVisibility(View.GONE);


		// Every click handler here returns early when CldMapSdkUtils.doubleClick() is false.
		// Cancel goes through onBackPressed, so naviStopListener can still veto the stop.
		bottomCancelImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				CldWalkNavigatorView.this.onBackPressed();
			}
		});
		// Zoom in animates from the current level to one level lower over 500 ms, for example from
		// 12 to 11. dealMapClick first shows the controls and restarts the 8 s reset. When the
		// animation ends, a toast appears if the maximum scale has been reached, and a refresh is
		// queued.
		zoomInButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				int level = CldMapApi.getZoomLevel();
				CldMapScaleAnimation animation = new CldMapScaleAnimation(level,
						level - 1);
				animation.mDuration = 500L;
				animation.mListener = new CldMapAnimation.ICldMapAnimationListener() {
					@Override
					public void onAnimationEnd(CldMapAnimation animation) {
						// 判断是否已经处在最大或最小比例尺
						if (CldMapApi.isMaxScal()) {
							CldToast.makeText(
									getContext(),
									reflectResource.getResString("hmimodeutils_toast_scale_max",ReflectResource.ResourcesType.STRING),
									0).show();
						}
						handler.sendEmptyMessage(msgRefresh);
					}

					@Override
					public void onAnimationRepeat(CldMapAnimation animation) {

					}

					@Override
					public void onAnimationStart(CldMapAnimation animation) {

					}
				};
				animation.start(0);

			}
		});

		// Zoom out mirrors zoom in, going one level higher (for example 12 to 13) and showing the
		// minimum-scale toast when that limit is reached.
		zoomOutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				int level = CldMapApi.getZoomLevel();
				CldMapScaleAnimation animation = new CldMapScaleAnimation(level,
						level + 1);
				animation.mDuration = 500L;
				animation.mListener = new CldMapAnimation.ICldMapAnimationListener() {
					@Override
					public void onAnimationEnd(CldMapAnimation animation) {
						// 判断是否已经处在最大或最小比例尺
						if (CldMapApi.isMinScal()) {
							CldToast.makeText(
									getContext(),
									reflectResource.getResString("hmimodeutils_toast_scale_min",ReflectResource.ResourcesType.STRING),
									0).show();
						}
						handler.sendEmptyMessage(msgRefresh);
					}

					@Override
					public void onAnimationRepeat(CldMapAnimation animation) {

					}

					@Override
					public void onAnimationStart(CldMapAnimation animation) {

					}
				};
				animation.start(0);
			}
		});

		// The half and full junction-view close buttons both flip CldGuide's junction-view flag
		// rather than only clearing it.
		halfJvCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				CldGuide.setShowJv(!CldGuide.isShowingJv());
			}
		});
		fullJvCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				CldGuide.setShowJv(!CldGuide.isShowingJv());
			}
		});
		// Toggles the whole-route view, then reads isWholeRoute() again so the icon shows the
		// resulting state before the map is redrawn.
		wholeShowImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CldMapSdkUtils.doubleClick()) {
						return;
					}
					dealMapClick();
					if (!CldMapApi.isWholeRoute()) {
						CldMapApi.showWholeRoute();
					} else {
						CldMapApi.cancelWholeRoute();
					}
					wholeShowImage
							.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource
									.getResDrawable("img_whole_show_true",ReflectResource.ResourcesType.DRAWABLE) : reflectResource
									.getResDrawable("img_whole_show",ReflectResource.ResourcesType.DRAWABLE));

					CldMapController.getInstatnce().updateMap(true);
				}
			});


		// Flips the traffic layer and then sets the icon from the map's new state, not from a
		// local copy.
		trafficSwitchImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				mapView.getMap().setTrafficEnabled(!mapView.getMap().isTrafficEnabled());
				trafficSwitchImage.setImageDrawable(mapView.getMap().isTrafficEnabled() ? reflectResource.getResDrawable("img_traffic_open",ReflectResource.ResourcesType.DRAWABLE)
								: reflectResource.getResDrawable("img_traffic_close",ReflectResource.ResourcesType.DRAWABLE));

			}
		});

		enterHudImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();

			}
		});

		// The cancel button uses the same stop path as the cancel image but also restarts the
		// reset timer first.
		if (null != bottomPauseButton) {
			bottomCancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CldMapSdkUtils.doubleClick()) {
						return;
					}
					dealMapClick();
					CldWalkNavigatorView.this.onBackPressed();
				}
			});
		}

		// In landscape, tapping wholeLayout only enters the whole-route view, never leaves it, and
		// then posts 2006 to show the controls. In portrait the listener is removed.
		if (!CldModeUtils.isPortraitScreen()) {
			wholeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CldMapSdkUtils.doubleClick()) {
						return;
					}
					if (!CldMapApi.isWholeRoute()) {
						CldMapApi.showWholeRoute();
					}
					handler.sendEmptyMessage(2006);
				}
			});
		} else {
			wholeLayout.setOnClickListener(null);
		}

		// Continue navigation leaves the whole-route view, sets cursor mode 0 (follow), hides the
		// controls through enableAbsorb(true) and redraws the map.
		continueNaviButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				if (CldMapApi.isWholeRoute()) {
					CldMapApi.cancelWholeRoute();
				}
				CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
				enableAbsorb(true);
				CldMapController.getInstatnce().updateMap(true);
			}
		});
		
		// Setting a null click listener still marks these panels clickable, so taps on them are
		// consumed by the panel instead of reaching the map and posting 2006.
		informationLayout.setOnClickListener(null);
		halfJvLayout.setOnClickListener(null);
		fullJvLayout.setOnClickListener(null);
		highWayServiceLayout.setOnClickListener(null);

		// 主动刷新一次
		handler.sendEmptyMessage(msgRefresh);

		// Hands the panel and junction-image views to CldMapUpdateListener as map boundary
		// references. This must be redone after each init because the views are new.
		CldMapUpdateListener.setMapBoundportrait(informationLayout);
		CldMapUpdateListener.setHalfJvBound_landscape(halfJvImage);
		CldMapUpdateListener.setHalfJvBound_portrait(halfJvImage);
		CldMapUpdateListener.setFullJvBound(fullJvPic);

		// Detaches the full-screen guide view when one exists, so it does not stay under the
		// rebuilt overlay.
		if (fullScreenGuideView != null) {
			ViewGroup parent = (ViewGroup) fullScreenGuideView.getParent();
			parent.removeView(fullScreenGuideView);
		}

		// Re-applies the saved follow state to the new widgets. enableAbsorb does nothing when
		// navigation is not running.
		enableAbsorb(absorbed);
		// The 300 ms delay lets the whole-route icon update after the map has applied the state.
		handler.sendEmptyMessageDelayed(msgUpdateWholeIcon, 300);
	}

	/**
	 * Bound to the looper of the thread that constructs the view. Most cases return straight away.
	 * msgRefresh and 2026 break out of the switch into the shared refresh tail below it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Queues a refresh instead of refreshing inline, so the guide info used is the
			// guider's latest and not the message payload.
			case 2001: {
				handler.sendEmptyMessage(msgRefresh);
				HPGuidanceAPI.HPGDInfo gdinfo = (HPGuidanceAPI.HPGDInfo) msg.obj;
				return;
			}
			case 2002:
				// 地图拖动：进入自由浏览，稍后恢复跟随
				handler.removeMessages(2006);
				if (CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode() != 1) {
					CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(1);
				}
				// Removing before re-posting keeps a single pending reset. For example, drags at 0
				// s and 5 s give one reset at 13 s.
				handler.removeMessages(msgResetCursor);
				handler.sendEmptyMessageDelayed(msgResetCursor, resetDelayMillis);
				if (continueLayout != null) {
					continueLayout.setVisibility(View.VISIBLE);
				}
				continueNaviButton.setVisibility(View.VISIBLE);
				wholeLayout.setVisibility(View.GONE);
				// Shows the operation controls. Because the cursor mode is now 1, enableAbsorb
				// also keeps the continue button visible and hides wholeLayout.
				enableAbsorb(false);
				return;
			// Tap or control press: restarts the 8 s reset and shows the controls, but leaves the
			// cursor mode unchanged.
			case 2006:
				// 地图点击：显示操作控件，稍后恢复跟随
				handler.removeMessages(2006);
				handler.removeMessages(msgResetCursor);
				handler.sendEmptyMessageDelayed(msgResetCursor, resetDelayMillis);
				enableAbsorb(false);
				return;
			// Posted 8 s after a rotation to return to follow mode with the controls hidden.
			case 2009:
				enableAbsorb(true);
				return;
			case msgRefresh:
			case 2026:
				break;
			case msgToggleOrientation:
				int screenOrientation = getResources().getConfiguration().orientation;
				if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				return;
			// Fires when the user has been idle for resetDelayMillis. Cursor mode 0 must be set
			// before enableAbsorb so that enableAbsorb shows wholeLayout instead of the continue
			// button.
			case msgResetCursor: {
				CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
				enableAbsorb(true);
				return;
			}
			case msgUpdateWholeIcon: {
				wholeShowImage
						.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource
								.getResDrawable("img_whole_show_true",ReflectResource.ResourcesType.DRAWABLE) : reflectResource
								.getResDrawable("img_whole_show",ReflectResource.ResourcesType.DRAWABLE));
				return;
			}
			case msgStartNavi:
				CldKNvTmc.getInstance().update(true);
				CldNaviUtil.naviStart(CldWalkNavigatorView.this.activity,CldGuiderType.REAL);
				handler.sendEmptyMessage(msgRefresh);
				return;
			// Reroute started: flips the junction-view flag, refreshes, shows a blocking progress
			// dialog and notifies the listener. Case 2022 or 2023 dismisses the dialog.
			case 2021:
				CldGuide.setShowJv(!CldGuide.isShowingJv());
				handler.sendEmptyMessage(msgRefresh);
				CldProgress.showProgress(getContext(), "路线重算中...", null);
				if (null != naviListener)
					naviListener.onYaWingPlanStart();
				return;
			case 2022:
				CldModeUtils.playWarningVoice();
				CldProgress.cancelProgress();
				if (null != naviListener)
					naviListener.onYaWingPlanSuccess();
				return;
			// Reroute failed: arg1 carries the failure code passed to onYaWingPlanFail.
			case 2023:
				CldProgress.cancelProgress();
				CldToast.makeText(getContext(), "路线重算失败", 1)
						.show();
				if (null != naviListener)
					naviListener.onYaWingPlanFail(msg.arg1);
				return;
			// Arrival follows the same teardown as stopNavi: listeners and the handler
			// registration are dropped, and the pending reset and the keep-screen-on flag are
			// cleared. It also plays guidance voice, clears the route and leaves activity set.
			case 2024:
				CldLog.i("GD", "handler");
				if (null != naviListener)
					naviListener.onArriveDest();

				CldNaviUtil.naviStop();
				CldModeUtils.setHandler(null);
				mapView.getMap().setOnMapMovingListener(null);
				mapView.getMap().setOnMapClickListener(null);
				handler.removeMessages(msgResetCursor);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
				CldNvSetting.setNaviVoicePlayMod(CldSetting.getInt(
						"CldNvSetting_naviVoicePlayMod",
						1));

				CldRoute.clearRoute();

				if (naviStopListener != null) {
					if (mapView != null) {
						mapView.showZoomControls(true);
					}
					naviStopListener.onStop();
				}

				// The activity is finished only when IsFinishInvoker() allows it, so an embedding
				// screen can stay open after arrival.
				if (IsFinishInvoker()) {
					activity.finish();
				}
				return;
			case 2025:
				if (null != naviListener)
					naviListener.onArriveDestNear();
				return;
			case 2029:
				// 底图超速提示信息报警
				if (null != naviListener)
					naviListener.onOverSpeed(msg.arg1);
				return;
			// The HUD payload arrives as a Bundle under the key hudInfo.
			case 2030: {
				Bundle data = (Bundle) msg.obj;
				if (null != naviListener)
					naviListener.onHudUpdate((CldHudInfo) data.get("hudInfo"));
				return;
			}
			// A city change passes the start city name and the current city name from the Bundle
			// to the listener.
			case 2031: {
				Bundle chagenCitydata = (Bundle) msg.obj;
				if (null != naviListener)
					naviListener.onCityChange(chagenCitydata.getString("startCityName"),
							chagenCitydata.getString("cityName"));
				return;
			}
			default:
				return;
			}
			// Refresh tail: the zoom buttons are always updated. The guide UI is skipped while a
			// map animation runs, when no guider exists, or when the guider returns no info.
			CldModeUtils.updateZoomBtnStatus(zoomInButton, zoomOutButton,
					zoomInImage, zoomOutImage);
			if (CldNaviUtil.isMapAniWorking)
				return;

			CldGuider guider = CldGuide.getGuider();
			if (null == guider)
				return;
			// Fresh guide info is pulled from the guider, and the message payload is not used for
			// this.
			HPGuidanceAPI.HPGDInfo info = guider.requestNewGuideInfomation();
			if (null == info)
				return;
			updateGuideUi(info);
			updateLogoScalePosition(info);
			CldMapController.getInstatnce().updateMap(true);
			CldGuideRecord guideRecord = CldGuideRecord.getInStance();
			// Guidance voice is played only while CldGuideRecord reports an active navigation
			// state.
			if (guideRecord.isNaviStatu()) {
				CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
			}
		}
	};

	/**
	 * 高速服务区
	 * 
	 * @param serviceList
	 *            服务区列表
	 */
	public void setHighWayService(ArrayList<HPGuidanceAPI.HPGDPinInfo> serviceList) {
		// An empty list changes nothing, and updateGuideUi hides the surrounding service layout in
		// that case. One entry fills the single-service row. Two or more fill only the left and
		// right slots from entries 0 and 1, so a third entry is not shown. The boolean argument
		// selects the text: false feeds the meter views and true feeds the name views.
		int serviceNumber = serviceList.size();
		CldLog.i("GD", "SANum" + serviceNumber);
		if (serviceNumber > 0) {
			if (1 == serviceNumber) {
				singleServiceLayout.setVisibility(View.VISIBLE);
				multiServiceLayout.setVisibility(View.GONE);
				serviceMeter.setText(CldGuideUtil.getHighWayDistanceOrNameText(
						serviceList.get(0), false));
				serviceName.setText(CldGuideUtil.getHighWayDistanceOrNameText(
						serviceList.get(0), true));
			} else {
				singleServiceLayout.setVisibility(View.GONE);
				multiServiceLayout.setVisibility(View.VISIBLE);
				serviceMeterLeft.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(serviceList.get(0), false));
				serviceNameLeft.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(serviceList.get(0), true));
				serviceMeterRight.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(serviceList.get(1), false));
				serviceNameRight.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(serviceList.get(1), true));
			}
		}
	}

	/**
	 * 更新底图比例尺、logo及指南针位置。
	 * 
	 * @param info
	 *            引导信息
	 */
	private void updateLogoScalePosition(HPGuidanceAPI.HPGDInfo info) {
		// The logo and scale bar are placed relative to bottomLayout. A hidden bar (INVISIBLE, as
		// set by enableAbsorb) puts them at the bar's own top-left. A visible bar in landscape
		// without a junction view puts them to its right. All other cases put them above it.
		// Offsets are dp-style values multiplied by the display scale.
		if (info == null)
			return;

		float scale = CldNaviSdkUtils.getDisplayScale();

		CldLog.d("left:" + bottomLayout.getLeft() + " top:"
				+ bottomLayout.getTop());
		if (!CldModeUtils.isPortraitScreen() && !CldGuide.isShowingJv()) {
			// 横屏，不处在半景图中。
			if (bottomLayout.getVisibility() == View.INVISIBLE) {
				// 底部栏隐藏时。

				Point point = new Point(bottomLayout.getLeft(),
						bottomLayout.getTop() + (int) (50 * scale));
				mapView.setMapLogoPosition(point);

				point = new Point(bottomLayout.getLeft() + (int) (15 * scale),
						bottomLayout.getTop());
				mapView.setScaleControlPosition(point);
			} else {
				// On small screens the pair moves 30 scaled units left. For example, at scale 0.75
				// xOff is 22 and the logo x is left + 86 - 22 = left + 64.
				if (scale < 1) {
					// 较小分辨率时，左移30点位置。
					int xOff = (int) (30 * scale);

					Point point = new Point(bottomLayout.getLeft()
							+ (int) (115 * scale) - xOff,
							bottomLayout.getTop() + (int) (50 * scale));
					mapView.setMapLogoPosition(point);

					point = new Point(
							bottomLayout.getLeft() + (int) (130 * scale) - xOff,
							bottomLayout.getTop());
					mapView.setScaleControlPosition(point);
				} else {
					Point point = new Point(bottomLayout.getLeft()
							+ (int) (115 * scale),
							bottomLayout.getTop() + (int) (50 * scale));
					mapView.setMapLogoPosition(point);

					point = new Point(
							bottomLayout.getLeft() + (int) (130 * scale),
							bottomLayout.getTop());
					mapView.setScaleControlPosition(point);
				}

			}
		} else if (!CldModeUtils.isPortraitScreen()
				&& bottomLayout.getVisibility() == View.INVISIBLE) {
			Point point = new Point(bottomLayout.getLeft(),
					bottomLayout.getTop() + (int) (50 * scale));
			mapView.setMapLogoPosition(point);

			point = new Point(bottomLayout.getLeft() + (int) (15 * scale),
					bottomLayout.getTop());
			mapView.setScaleControlPosition(point);
		} else {
			// Portrait, or landscape with a junction view and a visible bar, places the logo 50
			// scaled units and the scale bar 100 units above the bar.
			Point point = new Point(bottomLayout.getLeft(),
					bottomLayout.getTop() - (int) (50 * scale));
			mapView.setMapLogoPosition(point);

			point = new Point(bottomLayout.getLeft() + (int) (15 * scale),
					bottomLayout.getTop() - (int) (100 * scale));
			mapView.setScaleControlPosition(point);
		}

		// Compass placement priority: below the restriction tips for freight routes that show them
		// when service pins exist, otherwise below the service layout. With no pins, it goes by
		// the junction-view close button or by the information and restriction panels. Portrait
		// offsets are raw pixels, not scaled.
		if (CldModeUtils.isPortraitScreen()) {
			ArrayList<HPGuidanceAPI.HPGDPinInfo> pinList = CldGuideUtil.getServiceList(info);
			if (pinList.size() > 0) {
				// 限行/危化
				if (VehicleType.FREIGHT == CldRoute.vehicleType
						&& limitTipsLayout.getVisibility() == View.VISIBLE) {
					Point point = new Point(limitTipsLayout.getLeft() + 10,
							limitTipsLayout.getBottom() + 5);
					mapView.setCompassPosition(point);
				} else {
					Point point = new Point(highWayServiceLayout.getLeft() + 10,
							highWayServiceLayout.getBottom() + 5);
					mapView.setCompassPosition(point);
				}
			} else {
				if (CldGuide.isShowingJv()) {
					// The half junction-view close button is checked first. If neither close
					// button is visible, the compass keeps its previous position.
					if (halfJvCloseButton.getVisibility() == View.VISIBLE) {
						Point point = new Point(halfJvCloseButton.getLeft(),
								halfJvCloseButton.getBottom());
						mapView.setCompassPosition(point);
					} else if (fullJvCloseButton.getVisibility() == View.VISIBLE) {
						Point point = new Point(fullJvCloseButton.getLeft(),
								fullJvCloseButton.getBottom());
						mapView.setCompassPosition(point);
					}
				} else {
					if (limitTipsLayout.getVisibility() == View.GONE) {
						Point point = new Point(informationLayout.getLeft()
								+ 10, informationLayout.getBottom() + 5);
						mapView.setCompassPosition(point);
					} else {
						Point point = new Point(limitTipsLayout.getLeft() + 10,
								limitTipsLayout.getBottom() + 5);
						mapView.setCompassPosition(point);
					}
				}
			}
		} else {
			ArrayList<HPGuidanceAPI.HPGDPinInfo> pinList = CldGuideUtil.getServiceList(info);
			if (pinList.size() > 0) {
				// 限行/危化
				if (VehicleType.FREIGHT == CldRoute.vehicleType
						&& limitTipsLayout.getVisibility() == View.VISIBLE) {
					Point point = new Point(limitTipsLayout.getLeft(),
							limitTipsLayout.getBottom());
					mapView.setCompassPosition(point);
				} else {
					Point point = new Point(highWayServiceLayout.getLeft() + 20,
							highWayServiceLayout.getBottom() + 10);
					mapView.setCompassPosition(point);
				}
			} else {
				// In landscape the panels sit on the left, so the compass goes 20 px to the right
				// of their width. It sits near the top unless the restriction tips push it down.
				if (CldGuide.isShowingJv()) {
					Point point = new Point(halfJvLayout.getWidth() + 20, 10);
					mapView.setCompassPosition(point);
				} else {
					if (limitTipsLayout.getVisibility() == View.GONE) {
						Point point = new Point(informationLayout.getWidth()
								+ 20, 10);
						mapView.setCompassPosition(point);
					} else {
						Point point = new Point(informationLayout.getWidth()
								+ 20, limitTipsLayout.getBottom() + 5);
						mapView.setCompassPosition(point);
					}

				}
			}
		}
	}

	/**
	 * 更新卫星状态
	 */
	private void updateSatellite() {
		// Six or more satellites show white (portrait) or green (landscape). Fewer than six show
		// red with the count. An invalid fix or missing info shows red with 0, for example 4
		// satellites gives red "4".
		final CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		boolean isPortrail = CldModeUtils.isPortraitScreen();
		if (CldLocator.isGpsValid() && gpsInfo != null) {
			if (gpsInfo.iSatNum >= 6) {
				satelliteNumText.setTextColor(isPortrail ? Color.parseColor("#ffffff")
						: Color.rgb(42, 116, 84));
				satelliteStateImage
						.setImageDrawable(isPortrail ? reflectResource
								.getResDrawable("nsdk_drawable_rg_ic_satellite_white",ReflectResource.ResourcesType.DRAWABLE) : reflectResource
								.getResDrawable("nsdk_drawable_rg_ic_satellite_green",ReflectResource.ResourcesType.DRAWABLE));
			} else {
				satelliteNumText.setTextColor(Color.rgb(144, 33, 33));
				satelliteStateImage.setImageDrawable(reflectResource
						.getResDrawable("nsdk_drawable_rg_ic_satellite_red",ReflectResource.ResourcesType.DRAWABLE));
			}
			satelliteNumText.setText(gpsInfo.iSatNum + "");
		} else {
			satelliteStateImage.setImageDrawable(reflectResource
					.getResDrawable("nsdk_drawable_rg_ic_satellite_red",ReflectResource.ResourcesType.DRAWABLE));
			satelliteNumText.setTextColor(Color.rgb(144, 33, 33));
			satelliteNumText.setText("0");
		}
	}

	/**
	 * 切换地图跟随状态，跟随时隐藏操作控件
	 * 
	 * @param absorb
	 *            是否跟随
	 */
	private void enableAbsorb(boolean absorb) {
		// Does nothing, and leaves absorbed unchanged, unless navigation is running. The continue
		// or whole-route choice follows the map cursor mode, not the absorb argument, so callers
		// set the cursor mode before calling.
		if (!CldGuide.isNaviRunning()) {
			return;
		}
		absorbed = absorb;
		if (absorb == true) {
			// Entering follow mode always leaves the whole-route view and forces cursor mode 0.
			if (CldMapApi.isWholeRoute()) {
				CldMapApi.cancelWholeRoute();
				CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
			}
			otherOperationLayout.setVisibility(View.GONE);
			zoomLayout.setVisibility(View.GONE);
			// In landscape the bottom bar becomes INVISIBLE rather than GONE, keeping its bounds.
			// updateLogoScalePosition tests for exactly INVISIBLE.
			if (!CldModeUtils.isPortraitScreen()) {
				bottomLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			otherOperationLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			zoomLayout.setVisibility(View.VISIBLE);
		}
		if (CldMapApi.getMapCursorMode() == 1) {
			if (continueLayout != null) {
				continueLayout.setVisibility(View.VISIBLE);
			}
			continueNaviButton.setVisibility(View.VISIBLE);
			wholeLayout.setVisibility(View.GONE);
		} else {
			if (continueLayout != null) {
				continueLayout.setVisibility(View.GONE);
			}
			continueNaviButton.setVisibility(View.GONE);
			wholeLayout.setVisibility(View.VISIBLE);

		}
		wholeShowImage.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource
						.getResDrawable("img_whole_show_true",ReflectResource.ResourcesType.DRAWABLE) : reflectResource
						.getResDrawable("img_whole_show",ReflectResource.ResourcesType.DRAWABLE));
	}

	/**
	 * 更新各个几何界面上的元素，包括箭头，距离，出口名，剩余路程信息。
	 * 
	 * @param info
	 *            引导信息
	 */
	private void updateGuideUi(HPGuidanceAPI.HPGDInfo info) {
		// Returns before touching any widget when the info has no junction-view data or no
		// location API is available.
		HPLocAPI locAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPGuidanceAPI.HPGDJV gdjv = info.getJv();
		if (gdjv == null || locAPI == null)
			return;
		// On highways the highway guide handling runs only while no junction view is showing.
		if (locAPI.isHighWay()) {
			if (!CldGuide.isShowingJv()) {
				CldGuide.handleHighWayGuide(info);
			}
		}
		// 显示卫星状态
		Boolean valid = CldLocator.isGpsValid();
		// In a tunnel the satellite panel stays in its have-signal state even without a valid fix,
		// so a lost signal underground does not show the search prompt.
		if (CldNvBaseEnv.getHpSysEnv().getLocAPI().isTunnel()) {
			noSatelliteLayout.setVisibility(View.GONE);
			haveSatelliteLayout.setVisibility(View.VISIBLE);
		} else {
			noSatelliteLayout.setVisibility(valid ? View.GONE : View.VISIBLE);
			haveSatelliteLayout
					.setVisibility(valid ? View.VISIBLE : View.GONE);
		}
		updateSatellite();
		Drawable drawable;
		// Each field group is skipped when isGuiderForbidden returns true for its flag: 1 for
		// direction, 2 for distance, 4 for road name and 8 for progress. A direction drawable is
		// applied only when one is produced.
		if (!isGuiderForbidden(1)) {
			drawable = CldGuideUtil.drawNormalDirection(info);
			if (null != drawable) {
				titleDirection.setImageDrawable(drawable);
				halfJvDirection.setImageDrawable(drawable);
				fullJvDirection.setImageDrawable(drawable);
			}
		}

		SpannableStringBuilder text;
		if (!isGuiderForbidden(2)) {
			text = CldGuideUtil.getNextCrossDistance(info);
			titleKilometer.setText(text);
			halfJvKilometer.setText(text);
			fullJvKilometer.setText(text);
		}

		if (!isGuiderForbidden(4)) {
			text = CldGuideUtil.getNextCrossRoadName(info, true);
			titleAddress.setText(text);
			halfJvNextRoad.setText(text);
			fullJvNextRoad.setText(text);
		}

		if (!isGuiderForbidden(8)) {
			// Both progress bars take the half junction-view progress value.
			halfJvProgress.setProgress(CldGuideUtil.getHalfJVProgress(info));
			fullJvProgress.setProgress(CldGuideUtil.getHalfJVProgress(info));
		}

		ArrayList<HPGuidanceAPI.HPGDPinInfo> serviceList = CldGuideUtil
				.getServiceList(info);
		setHighWayService(serviceList);

		// Shows the remaining distance, two spaces, then the remaining time in one line.
		wholeRemainingText.setText(CldGuideUtil.getRemainDistance(info,
				false).append("  ")
				+ CldGuideUtil.getRemainTime(info, false).toString());
		// When the information panel is not visible, the junction-view layout is hidden (full
		// checked first, otherwise half) and the panel slides back in. The close button stays
		// invisible while the hiding animation runs.
		if (informationLayout.getVisibility() != View.VISIBLE) {
			if (fullJvLayout.getVisibility() == View.VISIBLE) {
				fullJvLayout.setVisibility(View.GONE);
				fullJvLayout.setVisibility(View.GONE);
				Animation.AnimationListener animationListener = new Animation.AnimationListener() {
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
				fullJvLayout.setAnimation(CldModeUtils
						.getHiddenAnimation(animationListener));
			} else {
				halfJvLayout.setVisibility(View.GONE);
				Animation.AnimationListener animationListener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						halfJvCloseButton.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						halfJvCloseButton.setVisibility(View.VISIBLE);
					}
				};
				halfJvLayout.setAnimation(CldModeUtils
						.getHiddenAnimation(animationListener));
			}
			informationLayout.setVisibility(View.VISIBLE);
			informationLayout.setAnimation(CldModeUtils
					.getShowAnimation(null));
		}

		CldLog.d("num:" + gdjv.ucNumber + " "
				+ (highWayServiceLayout.getVisibility() == View.VISIBLE));

		// The service layout appears with an animation only when the information panel is visible
		// and the service layout is not yet shown. An empty list hides it at once.
		if (serviceList.size() > 0) {
			if (informationLayout.getVisibility() == View.VISIBLE
					&& highWayServiceLayout.getVisibility() != View.VISIBLE) {
				highWayServiceLayout.setVisibility(View.VISIBLE);
				highWayServiceLayout.setAnimation(CldModeUtils
						.getShowAnimation(null));
			}
		} else {
			highWayServiceLayout.setVisibility(View.GONE);
		}
		// The bottom bar and zoom controls are brought back only when not absorbed, so a refresh
		// does not undo follow mode.
		if (bottomLayout.getVisibility() != View.VISIBLE && !absorbed) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
		}
		if (zoomLayout.getVisibility() != View.VISIBLE && !absorbed) {
			zoomLayout.setVisibility(View.VISIBLE);
			zoomLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mapView == null) {
			return;
		}
		init();
		CldModeUtils.getHandler().sendEmptyMessageDelayed(2009,
				resetDelayMillis);
	}

	@Override
	public void stopNavi() {
		// The voice mode is restored first, then the handler is unregistered before guidance
		// stops, so events raised while stopping are no longer delivered here.
		CldNvSetting.setNaviVoicePlayMod(CldSetting.getInt(
				"CldNvSetting_naviVoicePlayMod",
				1));
		CldModeUtils.setHandler(null);
		CldNaviUtil.naviStop();
		if (mapView != null) {
			mapView.getMap().setOnMapMovingListener(null);
			mapView.getMap().setOnMapClickListener(null);
			handler.removeMessages(msgResetCursor);
			if (naviStopListener != null) {
				if (mapView != null) {
					mapView.showZoomControls(true);
				}
				naviStopListener.onStop();
			}

		} else {
			if (naviStopListener != null) {
				naviStopListener.onStop();
			}
		}
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (IsFinishInvoker()) {
			activity.finish();
		}
		// activity is cleared last, after finish. Code paths that use activity, such as the
		// orientation toggle or start navigation, must not run after this.
		activity = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back, a true result from onBeforeStop skips stopping. Either way the key is then
		// passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (naviStopListener != null && naviStopListener.onBeforeStop()) {
				return super.onKeyDown(keyCode, event);
			}
			stopNavi();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed() {
		// The same veto as onKeyDown: when onBeforeStop returns true, navigation keeps running.
		if (naviStopListener != null && naviStopListener.onBeforeStop()) {
			return;
		}
		stopNavi();
	}

	private void dealMapClick() {
		// Drops any queued 2006 before posting a new one, so quick control presses produce one
		// show-controls step that restarts the reset timer.
		handler.removeMessages(2006);
		handler.sendEmptyMessage(2006);
	}

	/**
	 * 处理内部地图引擎resume事件
	 */
	public void onResume() {
		// On resume the map leaves free-browse mode (cursor mode 1) and returns to mode 0.
		int cmd = CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode();
		if (cmd == 1) {
			CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
		}
	}

	@Override
	public View findWidgetByName(String name) {
		// Returns null when no overlay has been built, no resolver exists or the name is empty.
		// Otherwise it looks up the id by name in the current rootView.
		View v = null;
		if (rootView != null && reflectResource != null && !TextUtils.isEmpty(name)){
			v =  reflectResource.getResWidgetView(rootView,name,ReflectResource.ResourcesType.ID);
		}
		return v;
	}

}
