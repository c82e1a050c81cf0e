/*
 * Fetches one page of hotel orders for a tab and passes the parsed list to the view. getOrderData
 * builds the query and runs the request through RxHelper.io2mainSingle. It ties the subscription
 * to the view's lifecycle owner. Each callback ends in setData: with the list on success, or with
 * null on an API error, a failed response or a parse error.
 */
package com.solrilix.travel.ui2.hotel.order.my;

import android.util.ArrayMap;

import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.module.OrderListInfoBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.utils.RxHelper;
import com.wtuadn.rxbus.RxUtils;

public class MyOrderPresenter extends MyOrderContract.Presenter {

    @Override
    void loadHoteOrderDetail() {

    }

    @Override
    public boolean enabledEventBus() {
        return false;
    }

    @Override
    public void getOrderData(int page, int pageSize, int showType) {
        // Orders are sorted by create_time, newest first; page and limit come straight from the
        // list's paging.
        ArrayMap<String, Object> request = new ArrayMap<>();
        request.put("limit", pageSize);
        request.put("order", "desc");
        request.put("page", page);
        request.put("showType",showType);
        request.put("sort","create_time");

        Api.INSTANCE.getRequest(UrlHelper.INSTANCE.getHOTEL_ORDER_List(),request)
                .compose(RxHelper.io2mainSingle())
                .as(RxUtils.bindLifecycle(mView.LifecycleOwner()))
                .subscribe(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> data) {
                        // A response can arrive yet still report failure; that case sends null,
                        // the same as a transport failure.
                        if (data.isSuccess()){
                            try {

                                // Any parse error lands in the catch, and so does a null result,
                                // which throws on getList; both report null.
                                OrderListInfoBean orderListInfoBean =  JsonUtils.getObject(data.getData(), OrderListInfoBean.class);
                                mView.setData(orderListInfoBean.getList());

                            }catch (Exception e){
                                e.printStackTrace();
                                mView.setData(null);
                            }
                        }else {
                            mView.setData(null);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> data) {
                        mView.setData(null);
                    }
                });
    }
}
