/*
 * Requests a coupon by code through the shared Api, parses the data string of a successful
 * response into a CouponBean and hands it to the attached view's setData.
 */
package com.solrilix.travel.ui2.coupon.detail;

import android.util.ArrayMap;

import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.solrilix.travel.module.v2.CouponBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.utils.GsonUtil;
import com.solrilix.travel.utils.RxHelper;

public class CouponDetailPresenter extends CouponDetailContract.Presenter
{
    @Override
    public boolean enabledEventBus()
    {
        // No event-bus registration, so attaching and detaching only manage the view and requests.
        return false;
    }

    @Override
    void getCoupon(String code)
    {
        ArrayMap<String,Object> params = new ArrayMap<>();
        params.put("code", code);
        Api.INSTANCE.getRequest(UrlHelper.INSTANCE.getCOUPON_BY_CODE(),params)
                .compose(RxHelper.io2mainSingle())
                .subscribe(new ApiSingleObserver<String>()
                {
                    @Override
                    public void onApiSuccess(ApiResp<String> resp)
                    {
                        // The response data is a JSON string, turned into the bean here before the
                        // view sees it.
                        CouponBean couponBean= GsonUtil.gsonToBean(resp.getData(),CouponBean.class);
                        mView.setData(couponBean);
                    }

                    // Failures are ignored here, so the screen keeps whatever it showed before.
                    @Override
                    public void onApiFailure(ApiResp<String> resp)
                    {

                    }
                });
    }


}
