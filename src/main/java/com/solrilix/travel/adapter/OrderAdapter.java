/*
 * Shows one row per order group in a RecyclerView and handles each row's cancel, delete and pay
 * buttons. onBindDataViewHolder fills the texts from the group's first order and stores the
 * group's unionId, plus the actual price for pay, as view tags; the shared onClick reads those
 * tags back. Cancel and delete ask for confirmation first, then orderDelete posts to the matching
 * endpoint and on success broadcasts a refresh event on RxBus instead of editing mData itself. Pay
 * opens OrderPayActivity with the id and price.
 */
package com.solrilix.travel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.lib.util.spannable.SpanUtils;
import com.common.lib.util.viewutil.DisplayUtil;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.ActivityUtils;
import com.engine.sdk.utils.DialogUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.RxBusConstant;
import com.solrilix.travel.dialog.CommonTwoBtnDialog;
import com.solrilix.travel.module.OrderInfoBean;
import com.solrilix.travel.module.OrderListInfoBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.ui.main.activity.OrderPayActivity;
import com.solrilix.travel.utils.MySingleObserver;
import com.solrilix.travel.utils.RxHelper;
import com.wtuadn.rxbus.RxBus;
import com.wtuadn.rxbus.RxUtils;

import java.util.List;

/**
 * The adapter is the single click listener for every row's buttons, so the row data reaches
 * onClick only through view tags.
 */
public class OrderAdapter extends BaseSimpleAdapt<OrderListInfoBean.OrderListBean> implements View.OnClickListener {

    public OrderAdapter(Context context, List<OrderListInfoBean.OrderListBean> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_order, parent, false);
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderListInfoBean.OrderListBean infoBean = mData.get(position);
        OrderViewHolder itemViewHolder = (OrderViewHolder) holder;

        // Only element 0 of getOrders() is read, so each group must hold at least one order with a
        // brand and order info.
        itemViewHolder.vIvOrderName.setText(infoBean.getOrders().get(0).getBrand().getName());
        // For example, 2 days and title T give "2间    T". %d requires getDays() to return an
        // integer type.
        itemViewHolder.vTvOrderContent.setText(String.format("%d间    %s", infoBean.getOrders().get(0).getOrderInfo().getDays(),
                infoBean.getOrders().get(0).getOrderInfo().getTitle()));
        itemViewHolder.vTvOrderAmount.setText(String.format("¥%s", infoBean.getOrders().get(0).getOrderInfo().getOrderPrice()));
        // The group-level status text wins; the first order's own status text is shown only when
        // that one is null or empty.
        itemViewHolder.vTvOrderPayStatus.setText(TextUtils.isEmpty(infoBean.getOrderStatusText()) ?
                                                         infoBean.getOrders().get(0).getOrderInfo().getOrderStatusText() :
                                                         infoBean.getOrderStatusText());
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("入住    ").append(infoBean.getOrders().get(0).getOrderInfo().getCheckInDate());
        // appendLine ends the check-in line, then a bare newline whose line height is 5dp in
        // pixels spaces it from the check-out line.
        spanUtils.appendLine().append("\n").setLineHeight(DisplayUtil.dip2px(getContext(), 5));
        spanUtils.append("离店    ").append(infoBean.getOrders().get(0).getOrderInfo().getCheckOutDate());
        itemViewHolder.vTvOrderTime.setText(spanUtils.create());

        // Tags and listeners are set again on every bind because holders are recycled; otherwise a
        // button would act on the order its row showed earlier. onClick casts these tags to
        // String.
        itemViewHolder.tv_order_status_cancel.setTag(infoBean.getUnionId());
        itemViewHolder.tv_order_status_cancel.setOnClickListener(this);
        itemViewHolder.tv_order_status_delete.setTag(infoBean.getUnionId());
        itemViewHolder.tv_order_status_delete.setOnClickListener(this);
        // The price goes under the R.id.tag_sticky key so it does not overwrite the unionId in the
        // default tag; onClick also casts it to String.
        itemViewHolder.vTvPay.setTag(R.id.tag_sticky, infoBean.getActualPrice());
        itemViewHolder.vTvPay.setTag(infoBean.getUnionId());
        itemViewHolder.vTvPay.setOnClickListener(this);
        // Both branches set all three visibilities so a recycled row never keeps buttons from an
        // earlier order. With no handle options, every action is hidden.
        if (null == infoBean.getHandleOption()) {
            itemViewHolder.vTvPay.setVisibility(View.GONE);
            itemViewHolder.tv_order_status_cancel.setVisibility(View.GONE);
            itemViewHolder.tv_order_status_delete.setVisibility(View.GONE);
        } else {
            itemViewHolder.vTvPay.setVisibility(infoBean.getHandleOption().isPay() ? View.VISIBLE : View.GONE);
            itemViewHolder.tv_order_status_cancel.setVisibility(infoBean.getHandleOption().isCancel() ? View.VISIBLE : View.GONE);
            itemViewHolder.tv_order_status_delete.setVisibility(infoBean.getHandleOption().isDelete() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Views of one order row, filled by ButterKnife.bind through
     * OrderAdapter$OrderViewHolder_ViewBinding.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_order_icon)
        ImageView vIvOrderIcon;
        @BindView(R.id.iv_order_name)
        TextView  vIvOrderName;
        @BindView(R.id.tv_order_pay_status)
        TextView  vTvOrderPayStatus;
        @BindView(R.id.tv_order_amount)
        TextView  vTvOrderAmount;
        @BindView(R.id.tv_order_content)
        TextView  vTvOrderContent;
        @BindView(R.id.tv_pay)
        TextView  vTvPay;
        @BindView(R.id.tv_order_status_cancel)
        TextView  tv_order_status_cancel;
        @BindView(R.id.tv_order_status_delete)
        TextView  tv_order_status_delete;
        @BindView(R.id.tv_order_time)
        TextView  vTvOrderTime;

        OrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The tag reads depend on onBindDataViewHolder having
        // set them for this row.
        switch (v.getId()) {
            case R.id.tv_order_status_cancel:
                // orderDelete runs only from onSingleNext, using the unionId tagged on the clicked
                // view. false selects the cancel endpoint, and true in the delete branch selects
                // the delete endpoint.
                CommonTwoBtnDialog.create("确定取消订单？").showRx(getContext()).subscribe(new MySingleObserver<Object>() {
                    @Override
                    public void onSingleNext(Object value) {
                        orderDelete(false, (String) v.getTag());
                    }
                });
                break;
            case R.id.tv_order_status_delete:
                CommonTwoBtnDialog.create("确定删除订单？").showRx(getContext()).subscribe(new MySingleObserver<Object>() {
                    @Override
                    public void onSingleNext(Object value) {
                        orderDelete(true, (String) v.getTag());
                    }
                });
                break;
            case R.id.tv_pay:
                Bundle bundle = new Bundle();
                bundle.putString("unionId", (String) v.getTag());
                bundle.putString("actualPrice", (String) v.getTag(R.id.tag_sticky));
                bundle.putString("fromActivity", "MyOrderActivity");
                ActivityUtils.startActivity(getContext(), bundle, OrderPayActivity.class);
                break;
        }
    }


    /**
     * Cancels the order with unionId value when isDelete is false, or deletes it when true. A
     * progress dialog stays up until either callback dismisses it. The cast requires the adapter's
     * context to be a LifecycleOwner, or this call throws ClassCastException.
     */
    private void orderDelete(boolean isDelete, String value) {
        DialogUtils.showProgressDialog(getContext());
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("unionId", value);
        Api.INSTANCE.postRequest(isDelete ? UrlHelper.INSTANCE.getHOTEL_ORDER_DELETE() : UrlHelper.INSTANCE.getHOTEL_ORDER_CANCEL(), map)
                .compose(RxHelper.io2mainSingle())
                .as(RxUtils.bindLifecycle((LifecycleOwner) getContext()))
                .subscribe(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> apiResp) {
                        DialogUtils.dismissProgressDialog();
                        // A response that arrives but reports failure only closes the dialog.
                        // Success leaves mData unchanged; the list updates only if a
                        // REFRESH_ORDERLIST subscriber reloads it.
                        if (apiResp.isSuccess()) {
                            RxBus.post(RxBusConstant.INSTANCE.getREFRESH_ORDERLIST(), "");
                        }
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> apiResp) {
                        // A failure produces no message; it only closes the progress dialog.
                        DialogUtils.dismissProgressDialog();

                    }
                });

    }
}
