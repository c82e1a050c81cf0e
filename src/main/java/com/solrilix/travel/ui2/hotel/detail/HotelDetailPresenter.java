/*
 * Loads a hotel's room-list data for a brand id and hands the parsed HotelInfoBean to the detail
 * view. A progress dialog is shown before the request and dismissed on both the success and the
 * failure callback. The subscription is bound to the view's lifecycle owner. An API failure, an
 * unsuccessful response or a parse error each call setData(null), so the view has to handle a null
 * bean.
 */
package com.solrilix.travel.ui2.hotel.detail;

import android.util.ArrayMap;

import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.DialogUtils;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.module.HotelInfoBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.utils.RxHelper;
import com.wtuadn.rxbus.RxUtils;

public class HotelDetailPresenter extends HotelDetailContract.Presenter {


    @Override
    void loadHoteOrderDetail(String id) {
        DialogUtils.showProgressDialog(mView.getContext());
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The caller's id is sent under the key brandId, not id.
        params.put("brandId", id);
        Api.INSTANCE.getRequest(UrlHelper.INSTANCE.getHOTEL_ROOM_LIST(), params)
                .compose(RxHelper.io2mainSingle())
                .as(RxUtils.bindLifecycle(mView.LifecycleOwner()))
                .subscribe(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> t) {
                        DialogUtils.dismissProgressDialog();
                        if (t.isSuccess()) {
                            // If JsonUtils cannot turn the data string into a HotelInfoBean, the
                            // exception is logged and the view gets null instead of a partly built
                            // bean.
                            try {
                                mView.setData(JsonUtils.getObject(t.getData(), HotelInfoBean.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                                mView.setData(null);
                            }
                        } else {
                            mView.setData(null);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> t) {
                        DialogUtils.dismissProgressDialog();
                        mView.setData(null);
                    }
                });
    }


    /**
     * Returning false opts this presenter out of event bus registration in its base class.
     */
    @Override
    public boolean enabledEventBus() {
        return false;
    }
}
