/*
 * Hotel booking screen: it reads the chosen room product, stay dates and an id from the launching
 * intent, asks the presenter for order details, and lets the user pick a room count and a contact
 * before submitting. Presenter results come back through setData, setPrice and orderCreated, and a
 * successful order opens the payment screen with the returned union id and price. Contact name and
 * phone start from stored user preferences and are replaced when a person selection arrives over
 * RxBus. The intent fields and checkPersonList are shared by bindView, the click handlers and the
 * contact picker listener.
 */
package com.solrilix.travel.ui2.hotel.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.common.lib.util.ToastInstance;
import com.common.view.toolbar.TopBar;
import com.engine.sdk.utils.ActivityUtils;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.constant.RxBusConstant;
import com.solrilix.travel.dialog.ChooseRoomsDialog;
import com.solrilix.travel.module.HotelInfoBean;
import com.solrilix.travel.module.OrderInfoBean;
import com.solrilix.travel.ui.main.activity.OrderPayActivity;
import com.solrilix.travel.ui.person.activity.SelectPersonActivity;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.ui2.other.DateSelected;
import com.solrilix.travel.utils.MySingleObserver;
import com.solrilix.travel.view.LeftAndRightView;
import com.orhanobut.hawk.Hawk;
import com.wtuadn.rxbus.RxBus;
import com.wtuadn.rxbus.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Views are injected for the listed ids by the binding class, and the presenter is reached through
 * the inherited mPresenter.
 */
public class HotelOrderActivity extends BaseMvpActivity<HotelOrderPresenter> implements HotelOrderContract.View {

    @BindView(R.id.t_bar)
    TopBar vTbar;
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
    @BindView(R.id.tv_rooms_counts)
    TextView vTvRoomsCounts;
    @BindView(R.id.layout_choose_rooms)
    LinearLayout vLayoutChooseRooms;
    @BindView(R.id.view_contact_name)
    LeftAndRightView vViewContactName;
    @BindView(R.id.view_contact_phone)
    LeftAndRightView vViewContactPhone;
    @BindView(R.id.tv_order)
    TextView vTvOrder;
    @BindView(R.id.tv_price)
    TextView vTvPrice;

    /**
     * Room product passed in by open(); its id identifies the product in both the checkout lookup
     * and the order submit.
     */
    HotelInfoBean.RoomListBean.GoodsListBean goodsListBean;
    /**
     * Persons picked in the selection screen, one map per person; the first entry's name and
     * mobile keys fill the contact fields. It starts empty rather than null and is handed back to
     * the picker as a JSON string.
     */
    ArrayList<HashMap<String, String>> checkPersonList = new ArrayList<>();
    /**
     * Stay dates; the raw start and end dates go to the server, while the simple forms are only
     * shown on screen.
     */
    DateSelected dateSelected;
    private String infoId;

    /**
     * start Activity
     *
     * @param activity
     * @param goodsListBean
     * @param dateSelected
     * @param infoId
     */
    public static void open(Activity activity, HotelInfoBean.RoomListBean.GoodsListBean goodsListBean, DateSelected dateSelected, String infoId) {
        Intent intent = new Intent(activity, HotelOrderActivity.class);
        intent.putExtra("goodsListBean", goodsListBean);
        intent.putExtra("dateSelected", dateSelected);
        intent.putExtra("infoId", infoId);
        activity.startActivity(intent);
    }


    @Override
    protected void process(Bundle savedInstanceState) {
        goodsListBean = getIntent().getParcelableExtra("goodsListBean");
        dateSelected = getIntent().getParcelableExtra("dateSelected");
        infoId = getIntent().getStringExtra("infoId");
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        vViewContactName.setOnClickListener(onClickListener);
        // Hawk returns the stored nick name, or the null default when none is saved, as the
        // initial contact.
        vViewContactName.setRightValue(Hawk.get(PrefConstant.INSTANCE.getNICK_NAME(), null));
        vViewContactPhone.setRightValue(Hawk.get(PrefConstant.INSTANCE.getUSER_PHONE(), null));

        // Each String posted on the SELECT_PERSON channel is parsed into a list of maps, and the
        // subscription is tied to this activity's lifecycle. Only the first person fills the
        // contact views; a null or empty result leaves them unchanged but still replaces
        // checkPersonList.
        RxBus.observe(RxBusConstant.INSTANCE.getSELECT_PERSON(), String.class)
                .as(RxUtils.bindLifecycle(HotelOrderActivity.this))
                .subscribe(s -> {
                    checkPersonList = JsonUtils.getKeyMapsList(s);
                    if (checkPersonList != null && checkPersonList.size() > 0) {
                        vViewContactName.setRightValue(checkPersonList.get(0).get("name"));
                        vViewContactPhone.setRightValue(checkPersonList.get(0).get("mobile"));
                    }
                });

        // Count is fixed at "1" for the first lookup, which matches the presenter's starting
        // roomCounts of 1.
        mPresenter.getOrderInfo(goodsListBean.getId(), dateSelected.getStartDate(), dateSelected.getEndDate(), "1");
    }


    @Override
    protected void initView() {

    }

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_hotel_order;
    }

    @Override
    public void setData(OrderInfoBean orderInfoBean) {
        if (orderInfoBean == null || orderInfoBean.getOrderInfo() == null || orderInfoBean.getBrand() == null) {
            ToastInstance.getInstance().showShortToast("订单信息获取失败");
            finish();
            return;
        }

        vTvContent.setText(orderInfoBean.getOrderInfo().getTitle());

        // The first price shown is the server's actual price; later room changes replace it with
        // goodsPrice times rooms through setPrice.
        vTvPrice.setText(String.format("¥%s", orderInfoBean.getOrderInfo().getActualPrice()));


        vTvOrderHoteName.setText(orderInfoBean.getBrand().getName());
        vTvIncomeStartTime.setText(dateSelected.getStartSimpleDate());
        vTvIncomeEndTime.setText(dateSelected.getEndSimpleDate());
        // For example, days of 2 shows as "共2晚".
        vTvIncomeDateCount.setText(String.format("共%s晚", orderInfoBean.getOrderInfo().getDays()));
        vTvCancelText.setText(orderInfoBean.getOrderInfo().getCancelText());
    }

    @OnClick({R.id.layout_choose_rooms, R.id.tv_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_choose_rooms:
                // The dialog emits the chosen room count once; the presenter recalculates the
                // total, and the label shows a count of 3 as "3间".
                ChooseRoomsDialog.create()
                        .showRx(this)
                        .subscribe(new MySingleObserver<Integer>() {
                            @Override
                            public void onSingleNext(Integer integer) {
                                mPresenter.calculatePrice(integer);
                                vTvRoomsCounts.setText(String.format("%d间", integer));
                            }
                        });
                break;
            case R.id.tv_order:
                // Neither room count nor price is passed here, because the presenter sends the
                // values it kept. The contact values are whatever the two views show now, which
                // can be null.
                mPresenter.creatOrder(
                        goodsListBean.getId(),
                        dateSelected.getStartDate(),
                        dateSelected.getEndDate(),
                        infoId,
                        vViewContactName.getRightValue(),
                        vViewContactPhone.getRightValue());
                break;
        }
    }

    @Override
    public void orderCreated(String unionId, String price) {
        if (unionId == null || unionId.isEmpty()) {
            ToastInstance.getInstance().showShortToast("订单创建失败");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("unionId", unionId);
            bundle.putString("actualPrice", price);
            bundle.putString("fromActivity", "HotelActivity");
            ActivityUtils.startActivity(this, bundle, OrderPayActivity.class);
        }
    }

    /**
     * Opens the person picker in single-choice mode with the current selection as JSON;
     * checkPersonList itself changes only in the SELECT_PERSON observer.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("persons", JSON.toJSONString(checkPersonList));
            bundle.putBoolean("isSingleType", true);
            ActivityUtils.startActivity(HotelOrderActivity.this, bundle, SelectPersonActivity.class);
        }
    };

    @Override
    public void setPrice(float price) {
        vTvPrice.setText(String.format("¥%s", "" + price));
    }
}
