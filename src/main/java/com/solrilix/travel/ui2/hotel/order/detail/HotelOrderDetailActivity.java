/*
 * open() packs a parcelable order bean into the launch intent, process() reads it back into
 * orderListBean, and bindView() fills every text from it. bindView() also picks the bottom
 * button's action and stores it as the view's tag, which onViewClicked() reads later. A pay tag
 * launches the payment screen and closes this one. Any other tag goes through orderControl(),
 * which posts the order's unionId and, on a successful reply, broadcasts a list refresh and
 * finishes.
 */
package com.solrilix.travel.ui2.hotel.order.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.lib.util.ToastInstance;
import com.common.lib.util.spannable.SpanUtils;
import com.common.lib.util.viewutil.DisplayUtil;
import com.common.view.toolbar.TopBar;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.ActivityUtils;
import com.engine.sdk.utils.DialogUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.RxBusConstant;
import com.solrilix.travel.module.OrderBean;
import com.solrilix.travel.module.OrderInfoBean;
import com.solrilix.travel.module.OrderListInfoBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.ui.main.activity.OrderPayActivity;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.utils.RxHelper;
import com.solrilix.travel.view.TopAndBottomView;
import com.wtuadn.rxbus.RxBus;
import com.wtuadn.rxbus.RxUtils;

/**
 * Shows one hotel order from the bean passed in by open(). Only the first entry of its orders is
 * displayed, and the bottom button opens its payment or sends a delete request for it.
 */
public class HotelOrderDetailActivity extends BaseMvpActivity<HotelOrderDetailPresenter> implements HotelOrderDetailContract.View
{

    @BindView(R.id.topBar)
    TopBar vTopBar;
    @BindView(R.id.tv_order_status_name)
    TextView vTvOrderStatusName;
    @BindView(R.id.layout_pay_status)
    RelativeLayout vLayoutPayStatus;
    @BindView(R.id.tv_order_hote_name)
    TextView vTvOrderHoteName;
    @BindView(R.id.tv_income_start_time)
    TextView vTvIncomeStartTime;
    @BindView(R.id.tv_income_date_count)
    TextView vTvIncomeDateCount;
    @BindView(R.id.tv_income_end_time)
    TextView vTvIncomeEndTime;
    @BindView(R.id.tv_content)
    TextView vTvContent;
    @BindView(R.id.tv_cancelText)
    TextView vTvCancelText;
    @BindView(R.id.layout_order_hotel_msg)
    LinearLayout vLayoutOrderHotelMsg;
    @BindView(R.id.tbv_income_msg)
    TopAndBottomView vTbvIncomeMsg;
    @BindView(R.id.tbv_order_msg)
    TopAndBottomView vTbvOrderMsg;
    @BindView(R.id.layout_order_msg)
    LinearLayout vLayoutOrderMsg;

    @BindView(R.id.tv_order_number)
    TextView tv_order_number;
    @BindView(R.id.tv_order_price)
    TextView tv_order_price;
    @BindView(R.id.tv_order)
    TextView vTvOrder;

    /**
     * Set once in process() and read by bindView() and both click paths; all of them assume it is
     * non-null.
     */
    OrderListInfoBean.OrderListBean orderListBean;

    /**
     * The extra key must match the one read in process(), and the bean travels as a Parcelable
     * copy.
     */
    public static void open(Activity activity, OrderListInfoBean.OrderListBean orderListBean)
    {
        Intent intent = new Intent(activity, HotelOrderDetailActivity.class);
        intent.putExtra("orderListBean", orderListBean);
        activity.startActivity(intent);
    }

    @Override
    protected int loadContentLayout()
    {
        return R.layout.activity_hotel_order_detail;
    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        // Returns null when the extra is absent, for example when the screen is started without
        // open(), and bindView() would then throw.
        orderListBean = getIntent().getParcelableExtra("orderListBean");
    }

    @Override
    protected void bindView(Bundle savedInstanceState)
    {
        // Precondition: the bean has at least one order, since get(0) throws on an empty list.
        // Every field below comes from this first entry, apart from the button choice.
        OrderBean item = orderListBean.getOrders().get(0).getOrderInfo();

        vTvContent.setText(item.getTitle());
        vTvIncomeStartTime.setText(item.getCheckInDate());
        vTvIncomeEndTime.setText(item.getCheckOutDate());
        // The day count is dropped into the pattern as text, so 3 days gives "共3晚".
        vTvIncomeDateCount.setText(String.format("共%s晚", item.getDays()));
        vTvCancelText.setText(item.getCancelText());

        // Builds two rows in one value: the consignee row, a newline, then the mobile row. The
        // spaces and tabs line the two values up.
        vTbvIncomeMsg.setBottomValue("联系人" +
                "    \t" + item.getConsignee() +
                "\n联系电话" + "\t" + item.getMobile());

        // Three label/value rows, each followed by a short newline span with a 5dp line height.
        // This keeps the gap between rows smaller than a full text line.
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("订单号    \t").append(item.getOrderSn());
        spanUtils.appendLine().append("\n").setLineHeight(DisplayUtil.dip2px(getContext(), 5f));
        spanUtils.append("下单时间\t").append(item.getCreateTime());
        spanUtils.appendLine().append("\n").setLineHeight(DisplayUtil.dip2px(getContext(), 5f));
        spanUtils.append("订单金额\t\u00a5").append(item.getActualPrice());
        vTbvOrderMsg.setBottomValue(spanUtils.create());

        vTvOrderHoteName.setText(orderListBean.getOrders().get(0).getBrand().getName());
        vTvOrderStatusName.setText(orderListBean.getOrders().get(0).getOrderInfo().getOrderStatusText());

        tv_order_number.setText("订单号：" + item.getOrderSn());
        tv_order_price.setText("¥" + item.getActualPrice());

        // Pay wins over delete when both flags are set. A null handle option, or one with neither
        // flag, hides the button, so no tag is ever read.
        if (orderListBean.getHandleOption() != null)
        {
            if (orderListBean.getHandleOption().isPay())
            {
                vTvOrder.setText("付款");
                vTvOrder.setTag("pay");
            }
            else if (orderListBean.getHandleOption().isDelete())
            {
                vTvOrder.setText("删除订单");
                vTvOrder.setTag("delete");
            }
            else
            {
                vTvOrder.setVisibility(View.GONE);
            }
        }
        else
        {
            vTvOrder.setVisibility(View.GONE);

        }

    }

    @Override
    protected void initView()
    {
    }


    @OnClick(R.id.tv_order)
    public void onViewClicked()
    {
        // "pay" opens the payment screen, as the list's pay button does, and leaves this one
        // (its status would be stale); "delete" sends the delete request.
        if ("pay".equals(vTvOrder.getTag()))
        {
            Bundle bundle = new Bundle();
            bundle.putString("unionId", orderListBean.getUnionId());
            bundle.putString("actualPrice", orderListBean.getActualPrice());
            bundle.putString("fromActivity", "MyOrderActivity");
            ActivityUtils.startActivity(this, bundle, OrderPayActivity.class);
            finish();
            return;
        }
        orderControl("delete".equals(vTvOrder.getTag()), orderListBean.getUnionId());
    }

    /**
     * Shows a progress dialog, then posts the unionId to the delete endpoint, or to the cancel
     * endpoint when isDelete is false. The subscription is bound to the lifecycle of getContext().
     */
    private void orderControl(boolean isDelete, String orderId)
    {
        // Each of the two callbacks below dismisses this dialog, so it never outlives the
        // request's reply.
        DialogUtils.showProgressDialog(getContext());
        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put("unionId", orderId);
        Api.INSTANCE.postRequest(isDelete ? UrlHelper.INSTANCE.getHOTEL_ORDER_DELETE() : UrlHelper.INSTANCE.getHOTEL_ORDER_CANCEL(), paramsMap)
                .compose(RxHelper.io2mainSingle())
                .as(RxUtils.bindLifecycle((LifecycleOwner) getContext()))
                .subscribe(new ApiSingleObserver<String>()
                {
                    @Override
                    public void onApiSuccess(ApiResp<String> t)
                    {
                        DialogUtils.dismissProgressDialog();
                        // On a reply that is not successful, only the dialog closes and the screen
                        // stays open without any message.
                        if (t.isSuccess())
                        {
                            //刷新订单列表
                            RxBus.post(RxBusConstant.INSTANCE.getREFRESH_ORDERLIST(), "");
                            ToastInstance.getInstance().showShortToast("操作成功");
                            // The screen closes only after the refresh event and the toast, so the
                            // list reloads the changed order.
                            finish();
                        }
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> t)
                    {
                        // Transport or API failure just closes the dialog and leaves the button
                        // usable for another try.
                        DialogUtils.dismissProgressDialog();
                    }
                });
    }
}
