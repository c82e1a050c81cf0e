/*
 * Loads one page of the user's coupons for CouponListActivity. getCouponList sends page and limit
 * with a GET to the coupon list address. The request is bound to the view's lifecycle owner, and
 * both callbacks answer through setData. mView must be attached before the call, because its
 * lifecycle owner is read as the request is built.
 */
package com.solrilix.travel.ui2.coupon.list;

import android.util.ArrayMap;

import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.fastjson.JsonResultUtils;
import com.solrilix.travel.module.v2.CouponBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.utils.GsonUtil;
import com.solrilix.travel.utils.RxHelper;
import com.wtuadn.rxbus.RxUtils;

public class CouponListPresenter extends CouponListContract.Presenter
{
    @Override
    public boolean enabledEventBus()
    {
        return false;
    }

    @Override
    void getCouponList(int page, int limit)
    {
        // For example, page 2 with limit 10 asks for the second page of ten coupons, since pages
        // count from 1.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("page", page);
        params.put("limit", limit);
        Api.INSTANCE.getRequest(UrlHelper.INSTANCE.getCOUPON_LIST(), params)
                .compose(RxHelper.io2mainSingle())
                .as(RxUtils.bindLifecycle(mView.LifecycleOwner()))
                .subscribe(new ApiSingleObserver<String>()
                {
                    @Override
                    public void onApiSuccess(ApiResp<String> resp)
                    {
                        // The page's coupons sit under "list" in the data. A reply reporting
                        // failure gives the view null, as a failed request does.
                        if (resp.isSuccess())
                        {
                            String list = JsonResultUtils.helper(resp.getData()).getContentByKey("list");
                            // The "list" value is a JSON array string, parsed as CouponBean[] and
                            // handed over as a list.
                            mView.setData(GsonUtil.jsonToArrayList(list, CouponBean[].class));
                        }
                        else
                        {
                            mView.setData(null);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> resp)
                    {
                        // A failed request gives null, as a reply reporting failure does, so the
                        // view cannot tell the two apart.
                        mView.setData(null);
                    }
                });
    }
}
