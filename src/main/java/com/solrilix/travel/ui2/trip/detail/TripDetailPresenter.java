/*
 * Drives a trip-detail screen: it fetches one trip by id, parses it into a BaseResponse kept in
 * mResult, and records the titles of every planned spot in hasSelectMap. For a chosen day it then
 * runs three nearby ticket-list queries, centred on that day's last located spot, and merges them
 * into one list for the view. That list holds a header, the day's own spots, and up to three
 * recommendation sections with already planned titles removed. The other actions add a
 * recommendation to the trip, delete a spot or change a spot's suggested time, then ask the view
 * to refresh or update a field. changeDays, jumpToMap, getTripDetailInfo and getLatLnt all read
 * mResult, so they need a successful getTripData first.
 */
package com.solrilix.travel.ui2.trip.detail;

import android.util.ArrayMap;

import androidx.appcompat.widget.AppCompatEditText;

import com.amap.api.maps.model.LatLng;
import com.common.lib.util.ToastInstance;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.google.gson.Gson;
import com.solrilix.travel.module.BaseResponse;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.module.v2.request.JoinInTripRequest;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.HttpFactory;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.net.responses.NetSingleObserver;
import com.solrilix.travel.ui2.trip.detail.module.TripDetailInfo;
import com.solrilix.travel.ui2.trip.map.RouteMapActivity;
import com.solrilix.travel.utils.RxHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripDetailPresenter extends TripDetailContract.Presenter {
    /**
     * Last parsed trip. It is null until the first getTripData response is parsed, and is replaced
     * on every load.
     */
    BaseResponse mResult;
    /**
     * Maps each planned spot's title to its English title. getObjects filters only by key, so
     * recommendations are matched against planned spots by exact title; the values are only
     * reachable through getSelectRecord.
     */
    private HashMap<String, String> hasSelectMap;

    @Override
    public void onAttached() {
        super.onAttached();
        // Created on attach so that getSelectRecord and getObjects never see a null map before the
        // first load.
        hasSelectMap = new HashMap<>();
    }

    @Override
    void getTripData(final int inday,String tripId,long time) {
        // A fresh map on each load, so titles of spots deleted since the previous load stop hiding
        // recommendations.
        hasSelectMap = new HashMap<>();
        HttpFactory.INSTANCE
                .getInstanceV2()
                .getTripDetail(tripId)
                .compose(RxHelper.io2mainObservable())
                .flatMap(new Function<String, Observable<List<Object>>>() {
                    @Override
                    public Observable<List<Object>> apply(String s) throws Exception {
                        Gson gson = new Gson();
                        BaseResponse result = gson.fromJson(s, BaseResponse.class);
                        // Assigned before getOtherSpotData runs, because onSuccess below reads
                        // mResult for the header.
                        mResult = result;

                        // Walks every day, not just inday, so a spot planned on any day is hidden
                        // from the recommendations of every day. A repeated title simply
                        // overwrites its entry.
                        for (TripBean.DetailBean detailBean : result.getDetail()) {
                            if (detailBean.getList() != null) {
                                for (TripBean.ListBean listBean : detailBean.getList()) {
                                    hasSelectMap.put(listBean.getTitle(), listBean.getTitleEn());
                                }

                            }
                        }
                        // The trip request is chained into the zipped recommendation requests, so
                        // the subscriber receives one combined list or nothing.
                        return getOtherSpotData(inday, result);
                    }
                }).compose(RxHelper.io2mainObservable()).subscribe(new NetSingleObserver<List<Object>>() {
            @Override
            public void onSuccess(List<Object> list) {
                // The header gets every day of the trip, while setData gets only the selected
                // day's content.
                mView.setHead(mResult.getDetail());
                mView.setData(list);
            }
        });

    }

    /**
     * 获取当天最后一个点的经纬度
     */
    private LatLng getLastLatLnt(int inday,BaseResponse result){
        // Walks back from inday to day 0 and uses the last spot of the first non-empty day. If
        // that spot's longitude is not positive, it moves to the previous day rather than to an
        // earlier spot of the same day. Example: inday 2 with day 2 empty, and day 1 ending on a
        // spot at longitude 120, yields day 1's last spot.
        for (int i = inday; i >= 0; i--) {
            TripBean.DetailBean detailBean = result.getDetail().get(i);
            if (detailBean.getList() == null || detailBean.getList().size() == 0) {
                continue;
            }
            TripBean.ListBean listBean = detailBean.getList().get(detailBean.getList().size() - 1);
            if (listBean.getLongitude() > 0) {
                return new LatLng(listBean.getLatitude(), listBean.getLongitude());
            }
        }
        // No day up to inday gave a usable point, so the trip's own coordinates are the anchor.
        return new LatLng(result.getLatitude(), result.getLongitude());
    }


    Observable<List<Object>> getOtherSpotData(final int inday, final BaseResponse result) {
       LatLng latLng = getLastLatLnt(inday,result);

        // The three parameter maps differ only in categoryIds_likemultiple. Each asks for page 1
        // with size 10 and puts the anchor point in lat and lng.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("categoryIds_likemultiple", "a6b");
        params.put("size", 10);
        params.put("current", 1);
        params.put("status", 30);
        params.put("ascs", "distance");
        params.put("lat_gt", 0);
        params.put("lng_gt", 0);
        params.put("lat", latLng.latitude);
        params.put("lng", latLng.longitude);


        ArrayMap<String, Object> params2 = new ArrayMap<>();
        params2.put("categoryIds_likemultiple", "a7b");
        params2.put("size", 10);
        params2.put("current", 1);
        params2.put("status", 30);
        params2.put("ascs", "distance");
        params2.put("lat_gt", 0);
        params2.put("lng_gt", 0);
        params2.put("lat", latLng.latitude);
        params2.put("lng", latLng.longitude);


        ArrayMap<String, Object> params3 = new ArrayMap<>();
        params3.put("categoryIds_likemultiple", "a8b");
        params3.put("size", 10);
        params3.put("current", 1);
        params3.put("status", 30);
        params3.put("ascs", "distance");
        params3.put("lat_gt", 0);
        params3.put("lng_gt", 0);
        params3.put("lat", latLng.latitude);
        params3.put("lng", latLng.longitude);

        // zip emits only after all three requests answer; if any one fails, the whole observable
        // errors. The argument order fixes the section order in getObjects: a6b, then a7b, then
        // a8b.
        return Observable.zip(
                Api.INSTANCE.getRequestByObserver(UrlHelper.INSTANCE.getTICKET_LIST(), params).compose(RxHelper.<ApiResp<String>>io2mainObservable()),
                Api.INSTANCE.getRequestByObserver(UrlHelper.INSTANCE.getTICKET_LIST(), params2).compose(RxHelper.<ApiResp<String>>io2mainObservable()),
                Api.INSTANCE.getRequestByObserver(UrlHelper.INSTANCE.getTICKET_LIST(), params3).compose(RxHelper.<ApiResp<String>>io2mainObservable()),
                new Function3<ApiResp<String>, ApiResp<String>, ApiResp<String>, List<Object>>() {
                    @Override
                    public List<Object> apply(ApiResp<String> stringApiResp, ApiResp<String> stringApiResp2, ApiResp<String> stringApiResp3) throws Exception {
                        return getObjects(inday,result,stringApiResp,stringApiResp2,stringApiResp3);
                    }
                });
    }

    @Override
    void getOtherSpot(int inday, BaseResponse result) {
        // The dialog shows on subscribe and is hidden on both success and error. The header is
        // still taken from mResult, not from the result argument.
        getOtherSpotData(inday,result).compose(RxHelper.io2mainObservable()).subscribe(new NetSingleObserver<List<Object>>() {
            @Override
            public void onSuccess(List<Object> list) {
                mView.canDialog();
                mView.setHead(mResult.getDetail());
                mView.setData(list);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mView.showDialog();
            }

            @Override
            public void onError() {
                super.onError();
                mView.canDialog();
            }
        });
    }

    /**
     * Builds the list in a fixed order. First comes a type 1 header carrying inday, the day's
     * start value and the spot titles joined with " > " (for spots A, B and C this gives "A > B >
     * C"). Next come the day's ListBean entries, then a type 2 section for each category that
     * still has records.
     */
    private List<Object> getObjects(final int inday, BaseResponse result, ApiResp<String> stringApiResp, ApiResp<String> stringApiResp2, ApiResp<String> stringApiResp3) {
        List<Object> list = new ArrayList<>();

        TripDetailInfo tripDetailInfo = new TripDetailInfo();
        tripDetailInfo.setType(1);
        tripDetailInfo.setInday(inday);
        // inday must be a valid index into getDetail(), because this read happens before the
        // bounds check below.
        tripDetailInfo.setStartTime(result.getDetail().get(inday).getDay());
        StringBuilder stringBuilder = new StringBuilder();
        if (result.getDetail() != null && result.getDetail().size() > inday && result.getDetail().get(inday).getList() != null) {
            for (int i = 0; i < result.getDetail().get(inday).getList().size(); i++) {
                stringBuilder.append(result.getDetail().get(inday).getList().get(i).getTitle());
                // The separator goes only between titles, never after the last one.
                if (i < result.getDetail().get(inday).getList().size() - 1) {
                    stringBuilder.append(" > ");
                }
            }
            tripDetailInfo.setTrips(stringBuilder.toString());
        }
        // The header is always added, even for a day with no spots; in that case its trips text
        // stays unset.
        list.add(tripDetailInfo);
        if (result.getDetail() != null && result.getDetail().size() > inday && result.getDetail().get(inday).getList() != null) {
            list.addAll(result.getDetail().get(inday).getList());
        }

        // The three responses are handled the same way, each parsed into a TicketBean whose
        // records become one section.
        TicketBean ticketBean = JsonUtils.getObject(stringApiResp.getData(), TicketBean.class);
        List<TicketBean.RecordsBean> records = ticketBean.getRecords();

        //去除已经在行程中的显示信息
        if (records != null && records.size() > 0) {

            // Iterates backwards so remove(i) does not shift indexes that are still to be visited.
            // Each record is tagged with the event type that joinInTrip later copies into its
            // request; here it is the scenic spot event.
            for (int i = records.size() - 1; i >= 0; i--) {
                records.get(i).set$type("com.ec.distance.event.CreateScenicSpotEvent");
                if (hasSelectMap.containsKey(records.get(i).getTitle())) {
                    records.remove(i);
                }
            }

            // A section is added only if records remain after filtering, so a category whose
            // results are all already planned produces no section.
            if (records.size() > 0) {
                TripDetailInfo tripDetailInfo2 = new TripDetailInfo();
                tripDetailInfo2.setType(2);
                tripDetailInfo2.setName("周边景点");
                tripDetailInfo2.setRecordsBeans(records);
                list.add(tripDetailInfo2);
            }
        }

        ticketBean = JsonUtils.getObject(stringApiResp2.getData(), TicketBean.class);
        records = ticketBean.getRecords();

        //去除已经在行程中的显示信息
        if (records != null && records.size() > 0) {

            for (int i = records.size() - 1; i >= 0; i--) {
                // Records from the second query are tagged as food events.
                records.get(i).set$type("com.ec.distance.event.CreateDeliciousFoodEvent");
                if (hasSelectMap.containsKey(records.get(i).getTitle())) {
                    records.remove(i);
                }
            }

            if (records.size() > 0) {
                TripDetailInfo tripDetailInfo2 = new TripDetailInfo();
                tripDetailInfo2.setName("美食寻迹");
                tripDetailInfo2.setType(2);
                tripDetailInfo2.setRecordsBeans(records);
                list.add(tripDetailInfo2);
            }
        }

        ticketBean = JsonUtils.getObject(stringApiResp3.getData(), TicketBean.class);
        records = ticketBean.getRecords();

        if (records != null && records.size() > 0) {

            //去除已经在行程中的显示信息
            for (int i = records.size() - 1; i >= 0; i--) {
                // Records from the third query are tagged as hotel events.
                records.get(i).set$type("com.ec.distance.event.CreateHotelEvent");
                if (hasSelectMap.containsKey(records.get(i).getTitle())) {
                    records.remove(i);
                }
            }
            if (records.size() > 0) {
                TripDetailInfo tripDetailInfo2 = new TripDetailInfo();
                tripDetailInfo2.setName("优选酒店");
                tripDetailInfo2.setType(2);
                tripDetailInfo2.setRecordsBeans(records);
                list.add(tripDetailInfo2);
            }
        }
        return list;
    }

    @Override
    HashMap<String, String> getSelectRecord() {
        // Returns the presenter's own map instance. getTripData replaces it, so a caller holding
        // the old reference will not see later loads.
        return hasSelectMap;
    }

    @Override
    public void joinInTrip(String rootId, TicketBean.RecordsBean data, int inDay) {

        // Copies the chosen recommendation into a join request. Its $type, set in getObjects,
        // selects which create event the server receives, and fileId is sent as the image URL.
        JoinInTripRequest trip = new JoinInTripRequest();
        trip.set$type(data.get$type());
        trip.setRootId(rootId);
        trip.categoryIds = data.getCategoryIds();
        trip.address = data.getAddress();
        trip.setLongitude(data.getLng());
        trip.setLatitude(data.getLat());
        trip.setDescription(data.getDescription());
        trip.setDescriptionEn(data.getDescriptionEn());
        trip.setInDay(inDay);
        trip.setJson(data.getJson());
        trip.setJsonEn(data.getJsonEn());
        trip.setTitle(data.getTitle());
        trip.setTitleEn(data.getTitleEn());
        trip.setInfoId(data.getId());
        trip.setSuggestTime(data.getSuggestTime());
        trip.setSort(data.getSort());
        trip.setImageUrl(data.getFileId());

        HttpFactory.INSTANCE
                .getInstanceV2()
                .joinInTrip(trip)
                .compose(RxHelper.<String>io2mainObservable())
                .subscribe(new NetSingleObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ToastInstance.getInstance().showShortToast("成功加入行程");
                        // After a successful join, the view reloads so that the new spot appears
                        // and, on the next load, is filtered out of recommendations.
                        mView.refreshData();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    @Override
    public void changeDays(int inday, long time) {
        // Reuses the cached mResult instead of fetching the trip again, so hasSelectMap still
        // reflects the last full load; the time argument is not passed on.
        getOtherSpot(inday,mResult);
    }

    @Override
    public void deleteSpot(String tripId, TripBean.ListBean listBean) {
        // The dialog shows on subscribe and is hidden on success or error; a successful delete
        // triggers a full view refresh.
        HttpFactory.INSTANCE
                .getInstanceV2()
                .deleteSpot(listBean.getId(),listBean.getId())
                .compose(RxHelper.<String>io2mainObservable())
                .subscribe(new NetSingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mView.showDialog();    }

                    @Override
                    public void onSuccess(String s) {
                        mView.canDialog();
                        mView.refreshData();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mView.canDialog();
                    }
                });
    }

    @Override
    public void jumpToMap() {
        RouteMapActivity.open(mView.getContext(),mResult);
    }

    @Override
    public void updateSuggestTime(TripBean.ListBean data, final AppCompatEditText etTime, final float suggest) {
        // Request body for the modify-spot event, keyed by the spot id and the view's root id.
        HashMap<String,Object> map = new HashMap<>();
        map.put("$type","com.ec.distance.event.ModifyScenicSpotEvent");
        map.put("scenicSpotId",data.getId());
        map.put("rootId",mView.getRootId());
        map.put("suggestTime",suggest);
        HttpFactory.INSTANCE
                .getInstanceV2()
                .updateSpotSuggestTime(data.getId(),map)
                .compose(RxHelper.<String>io2mainObservable())
                .subscribe(new NetSingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mView.showDialog();
                    }

                    @Override
                    public void onSuccess(String s) {
                        mView.canDialog();
                        // The field is updated only after the server accepts the change, using
                        // String.valueOf(suggest); for example, 1.5f becomes "1.5".
                        etTime.setText(String.valueOf(suggest));
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mView.canDialog();
                    }
                });
    }

    @Override
    public BaseResponse getTripDetailInfo() {
        return mResult;
    }

    @Override
    public LatLng getLatLnt(int days) {
        // Defaults to the trip's own coordinates, which are used when there are no days or no day
        // up to days has spots.
        double latitude = mResult.getLatitude();
        double longitude = mResult.getLongitude();
        if (mResult.getDetail() != null && mResult.getDetail().size() > 0) {
            // walk back from the given day to the latest day that has spots
            for (int i = days; i >= 0; i--) {
                TripBean.DetailBean detailBean = mResult.getDetail().get(i);
                if (detailBean == null || detailBean.getList() == null || detailBean.getList().size() <= 0) {
                    continue;
                }
                latitude = detailBean.getList().get(detailBean.getList().size() - 1).getLatitude();
                longitude = detailBean.getList().get(detailBean.getList().size() - 1).getLongitude();
                break;
            }
        }
        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean enabledEventBus() {
        return false;
    }
}
