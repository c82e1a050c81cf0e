/*
 * Fetches one page of tickets and pushes the parsed rows to the view. The query is built from
 * fixed category filters, the page and page size, and status and ordering fields. When a location
 * fix exists, the current coordinates are added and ordering switches to distance. Each outcome
 * ends in a setData call: the records on success, or null on an unsuccessful response, a parse
 * error or a request failure.
 */
package com.solrilix.travel.ui2.ticket;

import android.util.ArrayMap;

import com.common.lib.util.systemutil.Log;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.utils.LocationUtils;
import com.solrilix.travel.utils.RxHelper;

public class TicketListPresenter extends TicketListContract.Presenter {
    private Object ApiResp;

    @Override
    void loadTickerList(int page, int pageSize) {
        // These entries go to Api.getRequest as the parameters of the ticket list request; page
        // and size come straight from the list util.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("associationWithCategoryId", "a71b");
        arrayMap.put("categoryIds_likemultiple", "a70b");

        arrayMap.put("size", pageSize);
        arrayMap.put("current", page);
        arrayMap.put("status", 30);
        // Default ordering, written again by whichever branch below runs.
        arrayMap.put("ascs", "sort");
        //发送定位，给后台 获取离我最近的 集合
        LocationUtils instance = LocationUtils.getInstance();
        // With a fix, latitude and longitude are sent as strings and ordering becomes distance.
        // Without one, ordering stays sort.
        if (instance.isSuccessed() ){
            arrayMap.put("lat",""+LocationUtils.getInstance().getMLocation().getLatitude());
            arrayMap.put("lng",""+LocationUtils.getInstance().getMLocation().getLongitude() );
            arrayMap.put("ascs", "distance");
        }else {
            arrayMap.put("ascs", "sort");
        }
        Api.INSTANCE.getRequest(UrlHelper.INSTANCE.getTICKET_LIST(), arrayMap)
                .compose(RxHelper.io2mainSingle())
                .subscribe(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> apiResp) {
                        Log.lifecycle("onApiSuccess");
                        if (apiResp.isSuccess()) {
                            // A body that fails to parse throws into the catch and reaches the
                            // view as null, not as a partial list.
                            try {
                                mView.setData(JsonUtils.getObject(apiResp.getData(), TicketBean.class).getRecords());
                            } catch (Exception s) {
                                s.printStackTrace();
                                mView.setData(null);
                            }
                        } else {
                            mView.setData(null);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> apiResp) {
                        mView.setData(null);
                        Log.lifecycle("onApiFailure");
                    }
                });
    }

    @Override
    public boolean enabledEventBus() {
        return false;
    }
    
}
