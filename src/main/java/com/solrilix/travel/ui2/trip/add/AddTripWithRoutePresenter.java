/*
 * Runs the network calls behind the add-to-trip list. getMyTripData fetches one page of records
 * for a type, page and optional name, and hands them to the view's setData. joinInTrip copies a
 * chosen record into a join request, shows a progress dialog while it runs, and reports success
 * through joinInTripResult.
 */
package com.solrilix.travel.ui2.trip.add;

import android.util.ArrayMap;

import com.common.lib.util.ToastInstance;
import com.common.lib.util.systemutil.Log;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.DialogUtils;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.module.v2.request.JoinInTripRequest;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.HttpFactory;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.net.responses.NetSingleObserver;
import com.solrilix.travel.utils.RxHelper;
import com.solrilix.travel.utils.StringUtils;

import io.reactivex.disposables.Disposable;

public class AddTripWithRoutePresenter extends AddTripWithRouteContract.Presenter {


    @Override
    void getMyTripData(int mType, int pageIndex, int limit, String name, double lat, double lng) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // Type 0 and type 1 each map to their own category id, and every other type, such as 2,
        // maps to a third.
        arrayMap.put("categoryIds_likemultiple", mType == 0 ? "a70b" : mType == 1 ? "a26b" : "a27b");
        arrayMap.put("size", limit);
        // A name sets both the title_like and title parameters; without one, neither key is sent.
        if (StringUtils.isNotNull(name)) {
            arrayMap.put("title_like", name);
            arrayMap.put("title", name);
        }
        arrayMap.put("lat", lat);
        arrayMap.put("lng", lng);
        arrayMap.put("lat_gt", 0);
        arrayMap.put("lng_gt", 0);
        arrayMap.put("current", pageIndex);
        arrayMap.put("status", 30);
        arrayMap.put("ascs", "sort");
        Api.INSTANCE.getRequest(UrlHelper.INSTANCE.getTICKET_LIST(), arrayMap).compose(RxHelper.io2mainSingle()).subscribe(new ApiSingleObserver<String>() {
            @Override
            public void onApiSuccess(ApiResp<String> response) {
                // Every outcome calls setData once: the records on success, and null when the call
                // fails, the response reports failure, or parsing the body throws. The view's null
                // handling therefore covers all of these error cases.
                if (response.isSuccess()) {
                    try {
                        mView.setData(JsonUtils.getObject(response.getData(), TicketBean.class).getRecords());
                    } catch (Exception e) {
                        e.printStackTrace();
                        mView.setData(null);
                    }
                } else mView.setData(null);
            }

            @Override
            public void onApiFailure(ApiResp<String> response) {
                mView.setData(null);
                Log.lifecycle("onApiFailure");
            }
        });
    }

    /**
     * The record is copied field by field into the request, with the trip id as root id, days as
     * the in-day value and the record's file id as image URL. The event type string follows mType
     * in the same 0, 1, other split as the category mapping in getMyTripData.
     */
    public void joinInTrip(int mType, String id, TicketBean.RecordsBean bean, int days) {
        JoinInTripRequest request = new JoinInTripRequest();
        /**
         *   com.ec.distance.event.CreateScenicSpotEvent   景点
         *   com.ec.distance.event.CreateDeliciousFoodEvent  美食
         *   com.ec.distance.event.CreateHotelEvent  酒店
         */
        if (mType == 0) {
            request.set$type("com.ec.distance.event.CreateScenicSpotEvent");
        } else if (mType == 1) {
            request.set$type("com.ec.distance.event.CreateDeliciousFoodEvent");
        } else {
            request.set$type("com.ec.distance.event.CreateHotelEvent");
        }
        request.setRootId(id);
        request.setLongitude(bean.getLng());
        request.setLatitude(bean.getLat());
        request.setDescription(bean.getDescription());
        request.setDescriptionEn(bean.getDescriptionEn());
        request.setInDay(days);
        request.setJson(bean.getJson());
        request.setJsonEn(bean.getJsonEn());
        request.setTitle(bean.getTitle());
        request.setTitleEn(bean.getTitleEn());
        request.setInfoId(bean.getInfoId());
        request.setSuggestTime(bean.getSuggestTime());
        request.setSort(bean.getSort());
        request.categoryIds = bean.getCategoryIds();
        request.address = bean.getAddress();
        request.setImageUrl(bean.getFileId());


        // The progress dialog opens on subscribe and is closed in both onSuccess and onError.
        // Success also shows a toast and tells the view to navigate.
        HttpFactory.INSTANCE.getInstanceV2().joinInTrip(request).compose(RxHelper.io2mainObservable()).subscribe(new NetSingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                DialogUtils.showProgressDialog(mView.getContext());
            }

            @Override
            public void onSuccess(String bean) {
                DialogUtils.dismissProgressDialog();
                ToastInstance.getInstance().showShortToast("成功加入行程");
                mView.joinInTripResult(true);
            }

            @Override
            public void onError() {
                DialogUtils.dismissProgressDialog();
                // The dialog is dismissed before super.onError runs, and this override does not
                // call joinInTripResult, so the list screen stays open.
                super.onError();
            }
        });
    }

    @Override
    public boolean enabledEventBus() {
        return false;
    }
}
