/*
 * Shows a multi-day trip on an AMap map. The launching BaseResponse supplies a fallback location
 * and a list of days, each with ordered stops. A date list picks the day and a bottom-sheet list
 * shows that day's stops. Each choice starts an asynchronous driving route search, and its
 * callback draws the route overlay. The shared fields start, end, listBeans and timePosition are
 * set by setStart and initRoute before each search and read back in onDriveRouteSearched, so they
 * must be set in that order. Map and location lifecycle calls are forwarded to the MapView and the
 * location client.
 */
package com.solrilix.travel.ui2.trip.map;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.common.lib.recycleview.adapt.BaseSimpleAdapt;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.util.systemutil.DateTimeUtil;
import com.common.lib.util.systemutil.Log;
import com.common.lib.view.togglebutton.rebound.ui.Util;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.TripInMapAdapter;
import com.solrilix.travel.module.BaseResponse;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.overlay.DrivingRouteOverlay;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.utils.refreshview.RecycleViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own LocationSource, location listener and route search listener, so location fixes
 * and route results both come back into this activity.
 */
public class RouteMapActivity extends BaseMvpActivity<RouteMapPresenter> implements LocationSource, RouteMapContract.View, AMapLocationListener, RouteSearch.OnRouteSearchListener {
    @BindView(R.id.bottom_sheet)
    ConstraintLayout vBottomSheet;
    @BindView(R.id.ic_trip_arrow)
    ImageView ic_trip_arrow;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.map)
    MapView vMapView;
    @BindView(R.id.rv_trip_times)
    RecyclerView vRvTripTimes;
    @BindView(R.id.rv_trip_detail)
    RecyclerView vRvTripDetail;
    /**
     * Taken from vBottomSheet in initView; bindView configures it, so initView has to run before
     * bindView.
     */
    CustomBottomSheetBehavior bottomSheetBehavior;
    RecycleViewUtil<TripBean.ListBean> recycleViewUtil;
    OnLocationChangedListener onLocationChangedListener;

    private AMapLocationClient mLocationClient;
    private AMap aMap;
    /**
     * Fallback start point that bindView builds from the intent's coordinates; setStart(null)
     * copies its latitude and longitude.
     */
    TripBean.ListBean mLocation;
    private RouteSearch routeSearch;
    /**
     * Endpoints of the route being searched; onDriveRouteSearched hands start and end to the
     * overlay.
     */
    DrivingRouteOverlay.MarketPoint start;
    DrivingRouteOverlay.MarketPoint end;
    BaseSimpleAdapt<TripBean.DetailBean> baseSimpleAdapt;     //行程安排
    TripInMapAdapter tripInMapAdapter;
    /**
     * Index into detailBeans of the selected day; it drives date highlighting, the stop list and
     * which day's date the overlay receives.
     */
    int timePosition = 0;
    /**
     * Days from the launching response; when it is null or empty, the map stays cleared and the
     * lists stay empty.
     */
    List<TripBean.DetailBean> detailBeans;
    /**
     * Stops of the day last passed to initRoute; onDriveRouteSearched rebuilds the waypoints from
     * this field.
     */
    List<TripBean.ListBean> listBeans;

    /**
     * Shared by both lists, so whichever list is being touched becomes the sheet's nested
     * scrolling child.
     */
    RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            setScrollable(vBottomSheet, rv);
            // Returning false leaves the touch to the list itself; the listener only retargets the
            // sheet.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_route_map;
    }

    @Override
    public void setData(List<Object> data) {

    }

    @Override
    protected void initView() {
        vRvTripDetail.addOnItemTouchListener(onItemTouchListener);
        vRvTripTimes.addOnItemTouchListener(onItemTouchListener);
        bottomSheetBehavior = CustomBottomSheetBehavior.from(vBottomSheet);

        vRvTripTimes.setLayoutManager(new LinearLayoutManager(getContext()));
        vRvTripDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    /**
     * Acts only when the sheet sits directly in a CoordinatorLayout with a
     * CustomBottomSheetBehavior; otherwise it does nothing.
     */
    private void setScrollable(View mTdBottom, RecyclerView rv) {
        ViewGroup.LayoutParams layoutParams = mTdBottom.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
            if (behavior != null && behavior instanceof CustomBottomSheetBehavior) {
                ((CustomBottomSheetBehavior) behavior).setNestedScrollingChildRef(rv);
            }
        }
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    /**
     * 规划当天行程的驾车路线，途经点为除终点外的行程点
     */
    void initRoute(int position) {

        // Cleared before the emptiness checks, so a day with no stops shows a blank map rather
        // than the previous day's route.
        aMap.clear();
        if (detailBeans == null || detailBeans.size() == 0) {
            return;
        }

        // The search object is created once and reused across day switches.
        if (routeSearch == null) {
            routeSearch = new RouteSearch(this);
        }
        routeSearch.setRouteSearchListener(this);

        listBeans = detailBeans.get(position).getList();
        if (listBeans == null || listBeans.size() == 0) {
            return;
        }
        // The last stop is the destination. For a day with stops A, B, C, D, the route runs from
        // start through A, B and C to D, and a one-stop day has no waypoints.
        end = listBeans.get(listBeans.size() - 1);
        // Requires start to have been set by setStart before this call.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(start.getLatitude()
                , start.getLongitude()), new LatLonPoint(end.getLatitude(),
                end.getLongitude()));
        List<LatLonPoint> latLonPoints = new ArrayList<>();
        if (listBeans.size() > 1) {
            for (int i = 0; i < listBeans.size() - 1; i++) {
                latLonPoints.add(new LatLonPoint(listBeans.get(i).getLatitude(), listBeans.get(i).getLongitude()));
            }
        }
        // The dialog opened here is paired with the call at the top of onDriveRouteSearched.
        showDialog();
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, latLonPoints, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    private void moveToJS() {
        aMap.addMarker(new MarkerOptions().position(new LatLng(30.741991, 121.34197))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_marker)));

        aMap.setMyLocationEnabled(false);
        CameraUpdate mUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(30.741991, 121.34197), 15, 0, 30));

        aMap.moveCamera(mUpdate);
    }

    /**
     * The response is stored under the key that bindView reads back with getParcelableExtra.
     */
    public static void open(Context context, BaseResponse object) {
        Intent intent = new Intent(context, RouteMapActivity.class);
        intent.putExtra("baseResponse", object);
        context.startActivity(intent);
    }

    /**
     * Fetches the map only once; later calls do nothing while aMap is set.
     */
    private void init() {
        if (aMap == null) {
            aMap = vMapView.getMap();
            setUpMap();
        }
    }

    /**
     * Places the camera at a fixed point at zoom 16 before any route exists. It then sets the
     * start to the fallback location and plans the selected day's route, whose overlay later zooms
     * to fit that route.
     */
    private void setUpMap() {
        //设置缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));

        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(false);

        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.741991, 121.34197)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));

        //设置开始点
        setStart(null);
        initRoute(timePosition);
    }

    /**
     * A null argument makes the start a new stop built from mLocation, so mLocation must already
     * be set; any other point is kept as given.
     */
    public void setStart(DrivingRouteOverlay.MarketPoint start) {
        if (start == null) {
            TripBean.ListBean listBean = new TripBean.ListBean();
            listBean.setLatitude(mLocation.getLatitude());
            listBean.setLongitude(mLocation.getLongitude());
            listBean.setTitle("我的位置");
            this.start = listBean;
        } else {
            this.start = start;
        }
    }

    /**
     * Reads the launch data, wires up the bottom sheet and both lists, and calls init last. Map
     * setup plans the first route, which needs mLocation, detailBeans and tripInMapAdapter to be
     * ready.
     */
    @Override
    protected void bindView(Bundle savedInstanceState) {
        BaseResponse baseResponse = getIntent().getParcelableExtra("baseResponse");
        mLocation = new TripBean.ListBean();
        mLocation.setLatitude(baseResponse.getLatitude());
        mLocation.setLongitude(baseResponse.getLongitude());
        detailBeans = baseResponse.getDetail();

        // Forwards the creation step to the MapView ahead of init, which reads its map.
        vMapView.onCreate(savedInstanceState);


        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.setExpandedOffset(300);
        // 状态 3: 展开, 4: 折叠
        ic_trip_arrow.setOnClickListener(v -> {
            // Any state other than expanded expands the sheet; only an expanded sheet collapses.
            if (bottomSheetBehavior.getState() != 3)
                bottomSheetBehavior.setState(3);
            else
                bottomSheetBehavior.setState(4);
        });
        bottomSheetBehavior.addBottomSheetCallback(new CustomBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                Log.lifecycle("");
                switch (newState) {
                    case 3: {
                        // The arrow turns to 180 degrees when the sheet expands and back to 0 when
                        // it collapses, over 100 ms; other states leave it unchanged.
                        ObjectAnimator.ofFloat(ic_trip_arrow, "rotation", 180)
                                .setDuration(100)
                                .start();
                    }
                    break;
                    case 4: {
                        ObjectAnimator.ofFloat(ic_trip_arrow, "rotation", 0)
                                .setDuration(100)
                                .start();
                    }
                    break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (slideOffset > 0) {
                    if (bottomSheet.getHeight() == 1) {
                        return;
                    }

                } else {
                    if (bottomSheetBehavior.getPeekHeight() == 1) {
                        return;
                    }
                }
            }
        });
        // The date list appears only for trips of two or more days; a one-day trip hides it and
        // stays on index 0.
        if (detailBeans != null && detailBeans.size() > 1) {
            baseSimpleAdapt = new BaseSimpleAdapt<TripBean.DetailBean>(getContext(), detailBeans) {
                @Override
                public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
                    TextView textView = new TextView(getContext());
                    int padding = Util.dpToPx(15, getResources());
                    int padding_V = Util.dpToPx(12, getResources());
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    // Each date row is a plain TextView 100 dp high, with 15 dp side padding and
                    // 12 dp vertical padding.
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx(100, getResources())));
                    textView.setPadding(padding, padding_V, padding, padding_V);
                    return new SimpleViewHolder(textView);
                }

                @Override
                public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                    TextView textView = (TextView) holder.itemView;
                    // The day value is formatted as month and day on two lines.
                    textView.setText(DateTimeUtil.formatDateTime(mData.get(position).getDay(), "MM月\ndd日"));
                    // The selected day gets a white background with color_fa6400 text; other days
                    // get color_f5f5f5 with black text.
                    textView.setBackgroundColor(position == timePosition ? 0xffffffff : ContextCompat.getColor(getContext(), R.color.color_f5f5f5));
                    textView.setTextColor(timePosition == position ? ContextCompat.getColor(getContext(), R.color.color_fa6400) : 0xff000000);
                }

            };
            vRvTripTimes.setAdapter(baseSimpleAdapt);
            baseSimpleAdapt.setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int integer) {
                    // Tapping the day that is already selected does nothing, so no route search is
                    // repeated.
                    if (timePosition == integer) {
                        return;
                    }
                    int old = RouteMapActivity.this.timePosition;
                    RouteMapActivity.this.timePosition = integer;
                    //重新规划路径
                    if (integer > 0) {
                        // A later day starts from the previous day's last stop; for example,
                        // tapping index 2 starts from the final stop of index 1. The first day, or
                        // a day whose previous day has no stops, starts from the fallback
                        // location.
                        List<TripBean.ListBean> listBeans = detailBeans.get(integer - 1).getList();
                        if (listBeans != null && listBeans.size() > 0) {
                            setStart(listBeans.get(listBeans.size() - 1));
                        } else {
                            setStart(null);
                        }
                    } else {
                        setStart(null);
                    }
                    // Both the old and the new row are rebound, so only the new day stays
                    // highlighted.
                    baseSimpleAdapt.notifyItemChanged(old);
                    baseSimpleAdapt.notifyItemChanged(integer);

                    // The stop list is refreshed before initRoute replaces the map contents.
                    tripInMapAdapter.setData(detailBeans.get(integer).getList());
                    initRoute(integer);
                }
            });
        } else {
            vRvTripTimes.setVisibility(View.GONE);

        }
        // Created after the date adapter's click listener is set, which reads this field only when
        // a row is tapped.
        tripInMapAdapter = new TripInMapAdapter(getContext(), new ArrayList<>());
        recycleViewUtil = new RecycleViewUtil<TripBean.ListBean>(null, vRvTripDetail, tripInMapAdapter, false, false, null);
        tripInMapAdapter.addFooter(new Object());
        // Shows the first day's stops, since timePosition is still 0 at this point.
        if (detailBeans != null && detailBeans.size() > 0) {
            tripInMapAdapter.setData(detailBeans.get(timePosition).getList());
        }
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        vMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        vMapView.onPause();
        // Stops location updates whenever the screen pauses. deactivate nulls the client, so the
        // next activate builds a fresh one.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        vMapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        vMapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 reach the map's location layer.
        if (onLocationChangedListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                onLocationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        onLocationChangedListener = listener;
        // A client is built only while none exists, so repeated activate calls just replace the
        // listener.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(option);
            mLocationClient.startLocation();

        }
    }

    @Override
    public void deactivate() {
        onLocationChangedListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

        Log.lifecycle("driveRouteResult:" + (driveRouteResult == null ? true : false) + " errorCode:" + errorCode);
        // Runs on every result, before any check, matching showDialog in initRoute.
        canDialog();
        // Draws only when the code is 1000 and at least one path came back; any other outcome
        // leaves the map as initRoute cleared it.
        if (errorCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);

                    // Rebuilt from the listBeans field set by the latest initRoute: every stop
                    // except the last, matching the waypoints the search was given.
                    List<TripBean.ListBean> listBeans = new ArrayList<>();
                    for (int i = 0; i < this.listBeans.size() - 1; i++) {
                        listBeans.add(this.listBeans.get(i));
                    }

                    // Only the first returned path is drawn; the overlay also receives the
                    // selected day's date.
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            start,
                            end,
                            listBeans,
                            detailBeans.get(timePosition).getDay());
                    // Node icons are hidden before the overlay is added, and zoomToSpan then fits
                    // the camera to the drawn route.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();

                }
            }
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }


}
