/*
 * Collects a start time, a day count and a place, checks them, asks the presenter to create the
 * trip, and then moves on to the route screen. On every resume it first requires location
 * permission and enabled GPS. After that, if no trip was passed and no fix exists yet, it asks the
 * presenter for one. The place comes either from the presenter's own location or from a PoiItem
 * returned by the map search screen. Changes to the day count go through the presenter and are
 * shown through setDays.
 */
package com.solrilix.travel.ui2.trip.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.common.lib.util.ToastInstance;
import com.common.lib.util.systemutil.DateTimeUtil;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;
import com.solrilix.travel.dialog.ChooseDayDialog;
import com.solrilix.travel.dialog.CommonTwoBtnDialog;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.net.responses.NetSingleObserver;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.ui2.trip.map.SearchMapActivity;
import com.solrilix.travel.utils.GpsUtil;
import com.solrilix.travel.utils.MySingleObserver;
import com.solrilix.travel.utils.PermissionChecker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Creates a trip from a start time, a day count and a place. A trip passed in through open fills in
 * the fields and is modified (its id goes as rootId).
 */
public class AddTripActivity extends BaseMvpActivity<AddTripPresenter> implements AddTripContract.View {

    /**
     * The trip may be null for a new trip; bindView reads it back under the same extra key.
     */
    public static void open(Activity ac, TripBean tripBean) {
        Intent intent = new Intent(ac, AddTripActivity.class);
        intent.putExtra("tripBean", tripBean);
        ac.startActivity(intent);
    }

    @BindView(R.id.tbar)
    TopBar vTbar;
    @BindView(R.id.iv_add_cover)
    ImageView vIvAddCover;
    @BindView(R.id.tv_trip_days_sub)
    TextView vTvTripDaysSub;
    @BindView(R.id.tv_trip_days_add)
    TextView vTvTripDaysAdd;
    @BindView(R.id.tv_next)
    TextView vTvNext;
    @BindView(R.id.tv_add_trip_myLocation)
    TextView vTvAddTripMyLocation;
    @BindView(R.id.tv_add_trip_time)
    TextView vTvAddTripTime;
    @BindView(R.id.tv_add_tip_days)
    EditText vTvAddTipDays;

    /**
     * Null when creating a new trip; otherwise the trip being edited, whose id becomes rootId.
     */
    TripBean tripBean;

    @Override
    protected void initView() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // When this returns false, onResume stops here, and onRequestPermissionsResult repeats the
        // location request once the first result flag is set.
        boolean b = PermissionChecker.checkPermissions(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 111, R.string.dialog_imagepicker_permission_camera_message);
        if (!b) {
            return;
        }
        // With GPS off, a dialog that cannot be dismissed appears. Confirming opens the system
        // location settings and cancelling closes this screen. Coming back from settings runs
        // onResume again, which checks GPS once more.
        if (!GpsUtil.isOpen(getContext())) {
            CommonTwoBtnDialog twoBtnDialog = CommonTwoBtnDialog.create(
                    "需要开启定位", "去开启");
            twoBtnDialog.setCancelable(false);
            twoBtnDialog.showRx(getContext()).subscribe(new NetSingleObserver<Object>() {
                @Override
                public void onSuccess(Object o) {
                    GpsUtil.openGPSActivity(getContext());
                }
            });
            twoBtnDialog.getCancelCallback().subscribe(new NetSingleObserver<Object>() {
                @Override
                public void onSuccess(Object o) {
                    finish();
                }
            });
            return;
        }


        // A fix is requested only when none exists and no trip was passed, so repeated resumes do
        // not start new requests.
        if (tripBean == null && mPresenter.getaMapLocation() == null) {
            mPresenter.getLocation(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the first flag is set, location is requested as in onResume; when both flags are
        // false, the screen closes.
        boolean[] b = PermissionChecker.onRequestPermissionsResult(this, permissions, grantResults, true, R.string.
                dialog_imagepicker_permission_camera_nerver_ask_message);
        if (b[0]) {
            if (tripBean == null && mPresenter.getaMapLocation() == null) {
                mPresenter.getLocation(null);
            }
        } else if (!b[1]) {
            finish();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void process(Bundle savedInstanceState) {


    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // In edit mode, days and start time come from the trip. The location text shows a
        // placeholder until the presenter calls setLocation.
        tripBean = getIntent().getParcelableExtra("tripBean");
        vTvAddTripMyLocation.setText("定位中...");
        if (tripBean != null) {
            // rootId stays null for a new trip and is passed to createTrip as it is.
            rootId = tripBean.getId();
            setDays(tripBean.getDays());
            // Uses the same pattern that onViewClicked parses, so an untouched time field still
            // passes that parse.
            vTvAddTripTime.setText(DateTimeUtil.formatDateTime(tripBean.getStartDate(), "yyyy-MM-dd HH:mm"));
        }
        // Called even when the trip is null, so both new and edit modes ask the presenter for a
        // place.
        mPresenter.getLocation(tripBean);

    }

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_add_trip;
    }

    @Override
    public void setData(List<TripBean> data) {

    }

    @Override
    public void setDays(int days) {
        // The minus button is enabled only above one day, so the shown count cannot be lowered
        // below one from this screen.
        vTvTripDaysSub.setEnabled(days > 1);
        vTvTripDaysAdd.setEnabled(days < 2);
        vTvAddTipDays.setText(String.valueOf(days));
    }

    @Override
    public void setLocation(String location) {
        vTvAddTripMyLocation.setText(location);
    }

    @Override
    public void createTripResult(boolean success, String tripId, int days, long startTime, double lat, double lng) {
        // On failure nothing happens here. On success, the route screen opens with the new trip
        // id, start time and coordinates, and this screen finishes so Back skips it.
        if (success) {
            AddTripWithRouteActivity.open(this, tripId, 0, startTime, lat, lng, null);
            finish();
        }
    }

    /**
     * Id of the trip being edited; null for a new trip.
     */
    String rootId;
    /**
     * Place picked on the map screen. When set, it is used instead of the presenter's own
     * location.
     */
    PoiItem poiItem;

    @OnClick({R.id.tv_next})
    public void onViewClicked() {
        // Checks run in order and stop at the first failure: a chosen time, a parseable time, a
        // time not in the past, then a place.
        if (TextUtils.isEmpty(vTvAddTripTime.getText())) {
            ToastInstance.getInstance().showShortToast("请选择出发日期");
            return;
        }

        // Whatever ChooseDayDialog.Day.toString and bindView write into the field must fit this
        // pattern; text in any other shape ends at the parse error toast.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time = 0;
        try {
            time = sdf.parse(vTvAddTripTime.getText().toString()).getTime();
        } catch (ParseException e) {
            ToastInstance.getInstance().showShortToast("选择时间错误");
            return;
        }

        // The parsed time has only minute precision. For example, at 10:30:20 a chosen 10:30
        // parses to 10:30:00, which is earlier than now, so it is rejected.
        if (time < System.currentTimeMillis()) {
            ToastInstance.getInstance().showShortToast("出发时间不能小于当前时间");
            return;
        }
        // A place is required: either a picked PoiItem or a location the presenter already holds.
        if (poiItem == null && !mPresenter.isHasMyLocation()) {
            ToastInstance.getInstance().showShortToast("位置不能为空");
            return;
        }

        // The day count is sent as the raw text of the field, not as a parsed number.
        mPresenter.createTrip(vTvAddTipDays.getText().toString(), time, rootId, poiItem);

    }

    @OnClick({R.id.layout_add_trip_location, R.id.layout_add_trip_times, R.id.tv_trip_days_add, R.id.tv_trip_days_sub})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_add_trip_location:
                // Both coordinates stay -1 when there is neither a picked place nor a passed trip;
                // the map screen receives them together with the current location text.
                double lat = -1, lng = -1;
                if (poiItem != null) {
                    lat = poiItem.getLatLonPoint().getLatitude();
                    lng = poiItem.getLatLonPoint().getLongitude();
                } else if (tripBean != null) {
                    lat = tripBean.getLatitude();
                    lng = tripBean.getLongitude();
                }
                SearchMapActivity.open(AddTripActivity.this, lat, lng, vTvAddTripMyLocation.getText().toString());
                break;
            case R.id.layout_add_trip_times:
                ChooseDayDialog.create().showRx(AddTripActivity.this).subscribe(new MySingleObserver<ChooseDayDialog.Day>() {
                    @Override
                    public void onSingleNext(ChooseDayDialog.Day data) {
                        // The chosen day's text fills the time field, and onViewClicked parses it
                        // later on submit.
                        vTvAddTripTime.setText(data.toString());
                    }
                });
                break;
            case R.id.tv_trip_days_add:
                // Day changes go through the presenter rather than editing the field here.
                mPresenter.addDay();
                break;
            case R.id.tv_trip_days_sub:
                mPresenter.subDay();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is read as a PoiItem under the key data. Its title then
        // replaces the location text.
        if (resultCode == Activity.RESULT_OK && data != null) {
            PoiItem poiItem = data.getParcelableExtra("data");
            this.poiItem = poiItem;
            vTvAddTripMyLocation.setText(poiItem.getTitle());
        }
    }
}
