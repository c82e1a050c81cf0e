/*
 * Shows one trip's itinerary: a day picker grid above a list of stops, plus a floating button that
 * can be dragged or tapped to open the map. The trip id, start date and day count come from the
 * intent, and a RecycleViewUtil loader asks the presenter for the selected day. setData, setHead
 * and refreshData are the View callbacks through which results come back. The list adapter is
 * given this activity, whose onClick handles row views by id. mPosition is shared by the loader,
 * the top bar action, the day picker and onClick, so they all act on the same selected day.
 */
package com.solrilix.travel.ui2.trip.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.maps.model.LatLng;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.recycleview.util.BaseRecycleViewUtil;
import com.common.lib.util.systemutil.DateTimeUtil;
import com.common.view.toolbar.TopBar;
import com.common.view.toolbar.TopBarCallback;
import com.engine.sdk.utils.ActivityUtils;
import com.engine.sdk.utils.ScreenUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.ItemDaysAdapter;
import com.solrilix.travel.adapter.TripDetailAdapter;
import com.solrilix.travel.dialog.ChooseTimeDialog;
import com.solrilix.travel.dialog.CommonTwoBtnDialog;
import com.solrilix.travel.module.OtherEvent;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.net.HttpFactory;
import com.solrilix.travel.net.responses.NetSingleObserver;
import com.solrilix.travel.ui.main.activity.TravelsScenicActivity;
import com.solrilix.travel.ui.main.activity.WebActivity;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.ui2.trip.add.AddTripWithRouteActivity;
import com.solrilix.travel.utils.MySingleObserver;
import com.solrilix.travel.utils.RxHelper;
import com.solrilix.travel.utils.StringUtils;
import com.solrilix.travel.utils.refreshview.RecycleViewUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TripDetailActivity extends BaseMvpActivity<TripDetailPresenter> implements TripDetailContract.View, View.OnClickListener, View.OnTouchListener {

    @BindView(R.id.rv_trip_detail)
    RecyclerView vRvTripDetail;
    @BindView(R.id.id_flowlayout)
    RecyclerView id_flowlayout;
    @BindView(R.id.floatbutton)
    FloatingActionButton floatingActionButton;
    /**
     * Drives loading of the list; its LoadDataListener ignores paging and always fetches the
     * selected day.
     */
    RecycleViewUtil<Object> recycleViewUtil;
    @BindView(R.id.topbar)
    TopBar vTbar;
    /**
     * Index of the selected day in the day picker; 0 is the first day, and onNewIntent resets it
     * to 0.
     */
    int mPosition = 0;
    /**
     * Trip id from the "id" extra; used for deleting, joining, adding routes and updating the
     * second time, and returned by getRootId.
     */
    String id;
    TripDetailAdapter tripDetailAdapter;
    ItemDaysAdapter baseSimpleAdapt;
    // 节点时间
    long startDate;
    // 天数
    int days;


    public static void open(Context context, String id, int days, long starDate) {
        Intent intent = new Intent(context, TripDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("days", days);
        intent.putExtra("startDate", starDate);
        context.startActivity(intent);
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The button's click still fires when the finger moves no more than this system slop on
        // either axis. For example, with a slop of 24 px a 10 px wobble leaves isDrag false, so
        // the release opens the map.
        int touchSolp = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Lets the floating button be dragged; a drag swallows the click on release
        floatingActionButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press starts as a tap and records the raw screen position that
                        // movement deltas are measured from.
                        isDrag = false;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Returning true after a drag consumes the release, so the click listener
                        // set in bindView does not open the map.
                        return isDrag;
                    case MotionEvent.ACTION_MOVE:
                        // Crossing the slop on either axis turns the gesture into a drag, and it
                        // stays a drag until the next press.
                        if (Math.abs(event.getRawX() - lastX) > touchSolp || Math.abs(event.getRawY() - lastY) > touchSolp) {
                            isDrag = true;
                        }
                        if (isDrag) {
                            // The new position is the view's position plus the finger's movement
                            // since the last event. For example, x 100 with the finger moving from
                            // 300 to 320 gives 120.
                            float tempX = v.getX() + event.getRawX() - lastX;
                            float tempY = v.getY() + event.getRawY() - lastY;
                            // These clamps keep the button fully on screen, within 0 to screen
                            // width minus button width, and 0 to screen height minus button
                            // height.
                            if (tempX < 0) {
                                tempX = 0;
                            }
                            if (tempY < 0) {
                                tempY = 0;
                            }
                            if (tempX > ScreenUtils.getScreenWidth() - v.getWidth()) {
                                tempX = ScreenUtils.getScreenWidth() - v.getWidth();
                            }
                            if (tempY > ScreenUtils.getScreenHeight() - v.getHeight()) {
                                tempY = ScreenUtils.getScreenHeight() - v.getHeight();
                            }
                            v.setX(tempX);
                            v.setY(tempY);
                            // Moving the reference point here means the next MOVE adds only its
                            // own increment, not the whole distance since the press.
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                        }
                        break;
                }
                // Returning false lets the button still handle DOWN and MOVE itself, which its
                // click detection needs.
                return false;
            }
        });

    }

    /**
     * Raw coordinates of the previous event in the current gesture; isDrag records whether the
     * gesture passed the slop.
     */
    private float lastX, lastY;
    boolean isDrag;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The loader reads "id" from getIntent() on every load, so replacing the intent makes the
        // refresh use the new id. The id, startDate, days and selected day are taken from it too.
        setIntent(intent);
        id = intent.getStringExtra("id");
        startDate = intent.getLongExtra("startDate", -1);
        days = intent.getIntExtra("days", 0);
        // The selection goes back to the first day before reloading.
        mPosition = 0;
        recycleViewUtil.refreshData(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the normal back handling and posts a REQUEST_MY_TRIP OtherEvent on the
        // default EventBus.
        EventBus.getDefault().post(new OtherEvent(OtherEvent.REQUEST_MY_TRIP));
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // Reads the same extras as onNewIntent; a missing startDate becomes -1 and a missing days
        // value becomes 0.
        id = getIntent().getStringExtra("id");
        startDate = getIntent().getLongExtra("startDate", -1);
        days = getIntent().getIntExtra("days", 0);
        vRvTripDetail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned inline so tripDetailAdapter is set before addFooter below. The
        // adapter also receives this activity as its click handler, and the presenter.
        recycleViewUtil = new RecycleViewUtil<>(null, vRvTripDetail, tripDetailAdapter = new TripDetailAdapter(getContext(), new ArrayList<>(), this, mPresenter), false, new BaseRecycleViewUtil.LoadDataListener() {
            @Override
            public void loadData(int page, int size) {
                // The id is read from the current intent, so an intent replaced in onNewIntent is
                // picked up. Page and size are ignored.
                mPresenter.getTripData(mPosition, getIntent().getStringExtra("id"), startDate);
            }
        });
        // A placeholder object is added as the footer before the first load.
        tripDetailAdapter.addFooter(new Object());
        recycleViewUtil.refreshData(false);

        vTbar.setCallback(new TopBarCallback() {
            @Override
            public void onRightClicked(View v) {
                // Opens the route-adding screen for the selected day, with the presenter's
                // coordinates for that day and its selected-record map.
                super.onRightClicked(v);
                // root地址
                LatLng latLng = mPresenter.getLatLnt(mPosition);
                // 跳转路由添加界面
                AddTripWithRouteActivity.open(getActivity(), id, mPosition, startDate, latLng.latitude, latLng.longitude, mPresenter.getSelectRecord());
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps reach here; a drag has already consumed the release in the touch
                // listener.
                mPresenter.jumpToMap();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_trip_detail;
    }

    @Override
    public void setData(List<Object> list) {
        // Passes the list to RecycleViewUtil, which owns the adapter it was built with.
        recycleViewUtil.setData(list);
    }

    @Override
    public void refreshData() {
        // Reloads through the same listener, so the currently selected day is fetched again.
        recycleViewUtil.refreshData(false);
    }

    @Override
    public void setHead(List<TripBean.DetailBean> detailEntities) {
        // The day picker is shown only for two or more days; null, empty or single-day details
        // hide it.
        if (detailEntities != null && detailEntities.size() > 1) {
            // The grid is built on the first call that has more than one day; later calls keep the
            // existing adapter.
            if (baseSimpleAdapt == null) {
                id_flowlayout.setVisibility(View.VISIBLE);
                // Three days per row.
                id_flowlayout.setLayoutManager(new GridLayoutManager(getContext(), 3));
                id_flowlayout.setAdapter(baseSimpleAdapt = new ItemDaysAdapter(getContext(), detailEntities));
                baseSimpleAdapt.setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Highlights the tapped day, stores it as the selection and asks the
                        // presenter to switch to it, passing the trip start date.
                        baseSimpleAdapt.setmCurrentPosition(position);
                        mPosition = position;
                        mPresenter.changeDays(mPosition, startDate);
                    }
                });
            }
        } else {
            id_flowlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getRootId() {
        return id;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The activity-level touch listener never consumes events.
        return false;
    }

    @Override
    public void onClick(View v) {
        TripBean.ListBean baseEntity;
        // Row views carry their item in the view tag, and each case casts the tag to the type it
        // expects.
        switch (v.getId()) {
            case R.id.btnDelete:
                // The stop is deleted only after the confirmation dialog's Single emits; the tag
                // is read at that moment.
                CommonTwoBtnDialog.create("确认删除吗？").showRx(v.getContext()).subscribe(new MySingleObserver<Object>() {
                    @Override
                    public void onSingleNext(Object k) {
                        TripBean.ListBean baseEntity = (TripBean.ListBean) v.getTag();
                        mPresenter.deleteSpot(id, baseEntity);
                    }
                });
                break;
            // Picks the target screen from the row's $type. Scenic spots open
            // TravelsScenicActivity with id, address and title; hotels and food open WebActivity
            // with only the id. Any other or empty type does nothing.
            case R.id.layout_trip_detail:
                baseEntity = (TripBean.ListBean) v.getTag();
                if (StringUtils.isNotNull(baseEntity.get$type())) {
                    switch (baseEntity.get$type()) {
                        case "com.ec.distance.entity.ScenicSpot":
                            Bundle bundle = new Bundle();
                            bundle.putString("id", baseEntity.getInfoId());
                            bundle.putString("address", baseEntity.getAddress());
                            bundle.putString("title", baseEntity.getTitle());
                            ActivityUtils.startActivity(v.getContext(), bundle, TravelsScenicActivity.class);
                            break;
                        case "com.ec.distance.entity.Hotel":
                        case "com.ec.distance.entity.DeliciousFood":
                            Bundle bundl33 = new Bundle();
                            bundl33.putString("id", baseEntity.getInfoId());
                            ActivityUtils.startActivity(v.getContext(), bundl33, WebActivity.class);
                            break;
                    }
                }
                break;


            // Picks a new second start time for the selected day, sends it to the server, and on
            // success updates the cached detail and the clicked TextView.
            case R.id.iv_choose_second_time:
                ChooseTimeDialog.create().showRx(this).subscribe(new MySingleObserver<ChooseTimeDialog.ChooseTime>() {
                    @Override
                    public void onSingleNext(ChooseTimeDialog.ChooseTime o) {
                        HashMap<String, Object> map = new HashMap<>();
                        // This needs baseSimpleAdapt, which setHead creates only when there is
                        // more than one day.
                        long day = baseSimpleAdapt.getData().get(mPosition).getDay();
                        String datetime = DateTimeUtil.formatDate(day);
                        // The date text and the chosen time's string form are joined with a space
                        // and parsed with "yyyy-MM-dd HH:mm" into epoch milliseconds.
                        long crrentTime = DateTimeUtil.stringParserLong(datetime + " " + o, "yyyy-MM-dd HH:mm");
                        map.put("$type", "com.ec.distance.event.ModifySecondStartDateEvent");
                        map.put("rootId", mPresenter.getTripDetailInfo().getId());
                        map.put("secondStartDate", crrentTime);
                        // The request is sent for the trip id, with a body holding the event type
                        // tag, rootId from the presenter's loaded info and the new milliseconds.
                        HttpFactory.INSTANCE.getInstanceV2().updateSecondTime(id, map).compose(RxHelper.<String>io2mainObservable()).subscribe(new NetSingleObserver<String>() {
                            @Override
                            public void onSuccess(String o) {
                                canDialog();
                                // The cached day's value is replaced with the new timestamp, so
                                // later reads use it.
                                mPresenter.mResult.getDetail().get(mPosition).setDay(crrentTime);
                                ((TextView) v).setText(DateTimeUtil.formatDateTime(crrentTime, "HH:mm"));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // A loading dialog is shown on subscribe and closed on either
                                // success or error.
                                showDialog();
                            }


                            @Override
                            public void onError() {
                                super.onError();
                                canDialog();
                            }
                        });
                    }
                });
                break;
            default:
                // Any other view id is treated as a ticket record: its tag is cast to RecordsBean
                // and joined to the trip at the selected day.
                mPresenter.joinInTrip(id, (TicketBean.RecordsBean) v.getTag(), mPosition);
                break;
        }
    }
}
