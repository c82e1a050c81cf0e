/*
 * Loads hotel order details, tracks the chosen room count and total price, and submits the
 * booking, reporting each result to the view. The checkout response is kept in orderInfoBean and
 * its goodsPrice seeds price. calculatePrice multiplies that unit price by the room count, and
 * creatOrder sends the stored count and price, so calculatePrice has no effect until a load has
 * succeeded. Both network calls show a progress dialog and dismiss it in the success and failure
 * callbacks alike.
 */
package com.solrilix.travel.ui2.hotel.order;

import android.util.ArrayMap;

import com.common.lib.util.systemutil.Log;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.DialogUtils;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.module.OrderInfoBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.utils.RxHelper;
import com.wtuadn.rxbus.RxUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class HotelOrderPresenter extends HotelOrderContract.Presenter {

    /**
     * Parsed checkout response; it stays null until getOrderInfo succeeds, and calculatePrice
     * checks it.
     */
    private OrderInfoBean orderInfoBean;
    /**
     * Total as a decimal string, sent as the order price.
     */
    private String price = "0";
    /**
     * Starts at 1, matching the count the activity requests first.
     */
    private int roomCounts = 1;


    @Override
    public void getOrderInfo(String productId, String checkInTime, String checkOutTime, String count) {
        DialogUtils.showProgressDialog(mView.getContext());
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("checkInTime", checkInTime);
        params.put("checkOutTime", checkOutTime);
        params.put("count",  count);
        params.put("productId", productId);

        Log.lifecycle("getOrderInfo: checkInTime:" + checkInTime + "--" + checkOutTime + " --" + count);

        Api.INSTANCE.postRequest(UrlHelper.INSTANCE.getHOTEL_ORDER_CHECKOUT(), params)
                .compose(RxHelper.io2mainSingle())
                .as(RxUtils.bindLifecycle(mView.LifecycleOwner()))
                .subscribe(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> response) {
                        DialogUtils.dismissProgressDialog();
                        // setData runs before price is read. Any exception while parsing or
                        // reading the price sends setData(null), and a non-success response does
                        // the same.
                        if (response.isSuccess()) {
                            try {
                                orderInfoBean = JsonUtils.getObject(response.getData(), OrderInfoBean.class);
                                mView.setData(orderInfoBean);
                                price = orderInfoBean.getOrderInfo().getGoodsPrice();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mView.setData(null);
                            }
                        } else {
                            mView.setData(null);
                        }

                    }

                    @Override
                    public void onApiFailure(ApiResp<String> response) {
                        DialogUtils.dismissProgressDialog();
                        mView.setData(null);
                    }
                });


    }

    @Override
    public void calculatePrice(int roomCounts) {
        // Before a successful load this returns without storing the count, so creatOrder would
        // still send 1.
        if (orderInfoBean==null) return;
        this.roomCounts = roomCounts;
        // Building the BigDecimal from the price string keeps decimals exact, so "199.50" times 3
        // gives "598.50"; a non-numeric price string throws NumberFormatException.
        BigDecimal c = new BigDecimal(orderInfoBean.getOrderInfo().getGoodsPrice()).multiply(new BigDecimal(roomCounts));
        price = c.toString();
        // Only the display gets the float; the exact string stays in price.
        mView.setPrice(c.floatValue());
    }

    @Override
    public void creatOrder(String productId, String checkInTime, String checkOutTime, String infoId, String contact, String mobile) {
        DialogUtils.showProgressDialog(mView.getContext());
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("checkInTime", checkInTime);
        params.put("checkOutTime", checkOutTime);
        params.put("contact", contact);
        // count and price come from presenter state, not from the method arguments.
        params.put("count", roomCounts);
        params.put("mobile", mobile);
        params.put("infoId", infoId);
        params.put("price", price);
        params.put("productId", productId);

        Api.INSTANCE.postRequest(UrlHelper.INSTANCE.getHOTEL_ORDER_SUBMIT(), params)
                .compose(RxHelper.io2mainSingle())
                .as(RxUtils.bindLifecycle(mView.LifecycleOwner()))
                .subscribe(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> response) {
                        DialogUtils.dismissProgressDialog();
                        if (response.isSuccess()) {
                            try {
                                // The response data must be a JSON object with a unionId key;
                                // getString throws when the key is missing, which reports failure
                                // with a null id.
                                JSONObject jsonObject = new JSONObject(response.getData());
                                String unionId = jsonObject.getString("unionId");
                                mView.orderCreated(unionId,price);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mView.orderCreated(null,price);
                            }
                        } else {
                            mView.orderCreated(null,price);
                        }

                    }

                    @Override
                    public void onApiFailure(ApiResp<String> response) {
                        DialogUtils.dismissProgressDialog();
                        // On a request failure both arguments are null, and the view treats the
                        // null id as failure.
                        mView.orderCreated(null,null);
                    }
                });

    }

    @Override
    public boolean enabledEventBus() {
        return false;
    }
}
