/*
 * Shows one hotel's detail page: header image, rating, address, phone, stay dates, expandable room
 * cards with their goods, and a facilities grid. process reads the launch extras and seeds a
 * one-night stay starting today; initView writes the static fields; bindView subscribes to date
 * changes and asks the presenter to load the hotel by brandId. The presenter answers through
 * setData, which builds the room views and stores beans in view tags. One shared click listener
 * reads those tags to open ordering, login, facilities, the call dialog or a goods dialog, and the
 * dateSelected field is shared by the date labels, ordering and the goods dialog.
 */
package com.solrilix.travel.ui2.hotel.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.lib.util.spannable.SpanUtils;
import com.common.lib.util.systemutil.DateTimeUtil;
import com.common.lib.util.systemutil.Log;
import com.common.lib.util.viewutil.DisplayUtil;
import com.engine.sdk.utils.ActivityUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.HotelFacilityAdapter;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.constant.RxBusConstant;
import com.solrilix.travel.dialog.HotelDetailDialog;
import com.solrilix.travel.module.HotelInfoBean;
import com.solrilix.travel.ui.main.activity.LoginActivity;
import com.solrilix.travel.ui.main.widget.dialog.CallDialog;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.ui2.hotel.facilities.HotelFacilitiesActivity;
import com.solrilix.travel.ui2.hotel.order.HotelOrderActivity;
import com.solrilix.travel.ui2.other.DateSelectActivity;
import com.solrilix.travel.ui2.other.DateSelected;
import com.solrilix.travel.utils.GlideUtils;
import com.orhanobut.hawk.Hawk;
import com.wtuadn.rxbus.RxBus;
import com.wtuadn.rxbus.RxUtils;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

public class HotelDetailActivity extends BaseMvpActivity<HotelDetailPresenter> implements HotelDetailContract.View {
    @BindView(R.id.img_home_head)
    ImageView vImgHomeHead;
    @BindView(R.id.toolbar_home)
    Toolbar vToolbarHome;
    @BindView(R.id.collapsing_home)
    CollapsingToolbarLayout vCollapsingHome;
    @BindView(R.id.appbar_home)
    AppBarLayout vAppbarHome;
    @BindView(R.id.rb_rating)
    RatingBar vRbRating;
    @BindView(R.id.iv_hotel_location)
    TextView vIvHotelLocation;
    @BindView(R.id.view_line_1)
    View vViewLine1;
    @BindView(R.id.tv_hotel_phone)
    TextView vTvHotelPhone;
    @BindView(R.id.layout_hotel_income_time)
    LinearLayout vLayoutHotelIncomeTime;
    @BindView(R.id.tv_hotel_income_notice_hint)
    TextView vTvHotelIncomeNoticeHint;
    @BindView(R.id.tv_income_start_time)
    TextView vTvIncomeStartTime;
    @BindView(R.id.tv_income_end_time)
    TextView vTvIncomeEndTime;
    @BindView(R.id.tv_other_name)
    TextView vTvOtherName;
    @BindView(R.id.tv_rating_str)
    TextView vTvRatingStr;
    @BindView(R.id.tv_income_date)
    TextView tv_income_date;
    @BindView(R.id.tv_hotel_income_other_value)
    TextView vTvHotelIncomeOtherValue;
    @BindView(R.id.layout_hotel_income_notice)
    ConstraintLayout vLayoutHotelIncomeNotice;
    @BindView(R.id.tv_hotel_facility)
    TextView vTvHotelFacility;
    @BindView(R.id.coodly_home)
    CoordinatorLayout vCoodlyHome;
    @BindView(R.id.rv_hotel_facilities)
    RecyclerView vRvHotelFacilities;
    @BindView(R.id.layout_room_list)
    LinearLayout vLayoutRoomList;
    @BindView(R.id.tv_hotel_facility_detail)
    TextView tv_hotel_facility_detail;
    @BindView(R.id.iv_choose_date)
    ImageView iv_choose_date;
    @BindView(R.id.tv_income_start_date)
    TextView tv_income_start_date;
    @BindView(R.id.tv_income_end_date)
    TextView tv_income_end_date;
    /**
     * Launch values copied from the intent extras in process; telephone gates the call dialog and
     * brandId is the key handed to the presenter.
     */
    private String id;
    private String title;
    private String telephone;
    private String picUrl;
    private String address;
    private String description;
    private String brandId;
    /**
     * Current stay range, replaced whenever a date choice arrives on the bus; the order and dialog
     * branches read this field at click time, so they see the latest range.
     */
    DateSelected dateSelected;
    /**
     * Created on the first phone tap and reused afterwards, so it keeps the number it was built
     * with.
     */
    CallDialog callDialog;
    @Override
    protected int loadContentLayout() {
        return R.layout.activity_hotel_detail;
    }

    @Override
    protected boolean isNavigationBar() {
        return true;
    }

    /**
     * Single listener for every clickable view on the page; it dispatches on view id and takes its
     * data from the tags set in setData.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Room cards toggle their goods list; setData gives this listener only to cards with
            // at least one goods entry.
            if (v.getId()==R.id.layout_item_room_list){
              changeGoodsAnimation(v);
            }else if (v.getId()==R.id.iv_choose_date){
                // The chosen range comes back through the bus subscription made in bindView, not
                // as a return value.
                DateSelectActivity.open(getContext());
            }
            else if (v.getId()==R.id.iv_order){
                // The login flag defaults to false when it was never stored, so a user with no
                // saved flag is sent to login.
                if (Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(),false)){
                    // The goods bean is the tag that setData put on the order button.
                    HotelOrderActivity.open(HotelDetailActivity.this, (HotelInfoBean.RoomListBean.GoodsListBean) v.getTag(),dateSelected,id);
                }else {
                    ActivityUtils.startActivity(getContext(), LoginActivity.class);
                }
            }else if (R.id.tv_hotel_facility_detail==v.getId()||v.getId()==R.id.tv_hotel_income_notice_hint||v.getId()==R.id.tv_hotel_facility){
                // All three facility labels carry the hotel attach bean as their tag.
                HotelFacilitiesActivity.open(HotelDetailActivity.this,(HotelInfoBean.AttachBean) v.getTag());
            }
            else if (v.getId()==R.id.tv_hotel_phone){
                // A null or empty telephone makes the phone tap do nothing.
                if (TextUtils.isEmpty(telephone))return;
                if (callDialog==null){
                    callDialog = new CallDialog(getActivity(), R.style.dl_bottom,telephone);
                }
                callDialog.show();
            }
            else {
                // Any other id is treated as a goods row: its tag is the goods bean and its
                // tag_sticky slot the room type, and the current night count is passed in. The
                // dialog emits the goods the user picks, which then goes through the same login
                // check as the order button.
                HotelDetailDialog.create((HotelInfoBean.RoomListBean.GoodsListBean) v.getTag(), (HotelInfoBean.RoomListBean.RoomTypeBean) v.getTag(R.id.tag_sticky),dateSelected.getDateCount()).showRx(getContext()).subscribe(new Consumer<HotelInfoBean.RoomListBean.GoodsListBean>() {
                    @Override
                    public void accept(HotelInfoBean.RoomListBean.GoodsListBean s) throws Exception {
                        if (Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(),false)){
                            HotelOrderActivity.open(HotelDetailActivity.this,s,dateSelected,id);
                        }else {
                            ActivityUtils.startActivity(getContext(), LoginActivity.class);
                        }
                    }
                });
            }
        }
    };

    // Expands or collapses a room's goods list; the room view's tags hold the open state, the expanded height and the list container.
    public void changeGoodsAnimation(View view) {
        // Tag true means open. For a closed card the arrow turns from 90 to -90 degrees and the
        // container grows from 0 to the stored height; an open card runs the reverse. Example:
        // height 528 px and state false gives heights from 0 to 528 over 400 ms.
        boolean state = (boolean) view.getTag();
        int height = (int) view.getTag(R.id.tag_sticky);
        View tv_dl = (View) view.getTag(R.id.tag_divider);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view.findViewById(R.id.iv_arrow), "rotation", !state ? 90f : -90f, !state ? -90f : 90f);
        animator3.setDuration(400).start();
        ValueAnimator animator2 = ValueAnimator.ofInt(state ? height : 0, state ? 0 : height);
        animator2.setDuration(400);
        // The container is made visible at the start so the growth can be seen; at the end the
        // open flag flips, and a card that was open hides its container so the next toggle starts
        // from GONE.
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setTag(!state);
                tv_dl.setVisibility(state?View.GONE:View.VISIBLE);
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                tv_dl.setVisibility(View.VISIBLE);
            }
        });
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The goods container must sit in a ConstraintLayout parent for this cast; each
                // frame writes the animated height into its layout params.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_dl.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                tv_dl.setLayoutParams(layoutParams);
            }
        });
    animator2.start();
    }
    @Override
    protected void process(Bundle savedInstanceState) {
        // Extras are read without defaults, so a missing key leaves its field null.
        Bundle bundle=getIntent().getExtras();
        this.id=bundle.getString("id");
        this.title=bundle.getString("title");
        this.telephone=bundle.getString("telephone");
        this.picUrl=bundle.getString("picUrl");
        this.address=bundle.getString("address");
        this.description=bundle.getString("description");
        this.brandId=bundle.getString("brandId");
        // The default stay runs from today to the next calendar day, one night; each date is kept
        // both in full form and in month-day form for the labels.
        dateSelected=new DateSelected();
        Calendar calendar=Calendar.getInstance();
        dateSelected.setStartDate(DateTimeUtil.formatDate(calendar.getTimeInMillis()));
        dateSelected.setStartSimpleDate(DateTimeUtil.formatDateTime(calendar.getTimeInMillis(),"MM-dd"));
        // Calendar.add rolls the month and year, so the last day of a month gives the first day of
        // the next.
        calendar.add(Calendar.DATE,1);
        dateSelected.setEndDate(DateTimeUtil.formatDate(calendar.getTimeInMillis()));
        dateSelected.setEndSimpleDate(DateTimeUtil.formatDateTime(calendar.getTimeInMillis(),"MM-dd"));
        dateSelected.setDateCount(1);
    }

    @Override
    protected void initView() {
        // Relies on the fields filled in process.
        vToolbarHome.setTitle(title);
        vTvHotelPhone.setText(telephone);
        vTvHotelPhone.setOnClickListener(onClickListener);
        vIvHotelLocation.setText(address);
        // The description extra is parsed as the star rating and is also shown as the rating text.
        vRbRating.setRating(Float.parseFloat(description));
        vTvRatingStr.setText(description);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        vToolbarHome.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Shows the default range before any bus event arrives.
        setUITime(dateSelected);
        // The subscription lives until ON_DESTROY; each event replaces the field and refreshes the
        // labels. The lambda parameter shadows the field, hence the this prefix.
        RxBus.observe(RxBusConstant.INSTANCE.getCHOOSE_DATE(), DateSelected.class)
                .as(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(dateSelected -> {
                    this.dateSelected=dateSelected;
                    setUITime(dateSelected);
                });
        // The result comes back through setData.
        mPresenter.loadHoteOrderDetail(brandId);
    }
    private void setUITime(DateSelected dateSelected){
        tv_income_start_date.setText(dateSelected.getStartSimpleDate());
        tv_income_end_date.setText(dateSelected.getEndSimpleDate());
        // Example: a dateCount of 3 gives 共3晚.
        tv_income_date.setText(String.format("共%d晚",dateSelected.getDateCount()));
    }
    @Override
    public void setData(HotelInfoBean bean) {
        // The header image is loaded before the null check, so it shows even when no bean is
        // delivered.
        GlideUtils.load(picUrl,vImgHomeHead);
        if (bean==null)return;
        Log.lifecycle("picUrl:"+picUrl);
        // Room views are rebuilt only for a non-empty list; a null or empty list keeps whatever
        // rooms were shown before.
        if (bean.getRoomList()!=null&&bean.getRoomList().size()>0){
            vLayoutRoomList.removeAllViews();
            for (HotelInfoBean.RoomListBean roomListBean:bean.getRoomList()){
                View view_hotel_room=LayoutInflater.from(this).inflate(R.layout.view_hotel_room,null);
                    GlideUtils.load(this,roomListBean.getRoomType().getPicUrl(),view_hotel_room.findViewById(R.id.tv_ticket_cover));
                SpanUtils spanUtils=new SpanUtils();
                // The price is a currency sign at size 15 followed by the amount at size 20, both
                // in the same orange.
                spanUtils.append("¥").setFontSize(15,true).setForegroundColor(Color.parseColor("#FA6400"))
                        .append(""+roomListBean.getRoomType().getPrice()).setFontSize(20,true).setForegroundColor(Color.parseColor("#FA6400"));
                TextView tv_room_price=view_hotel_room.findViewById(R.id.tv_room_price);
                TextView tv_hotel_room_name=view_hotel_room.findViewById(R.id.tv_hotel_room_name);
                TextView tv_hotel_room_intro=view_hotel_room.findViewById(R.id.tv_hotel_room_intro);
                tv_hotel_room_name.setText(roomListBean.getRoomType().getName());
                ImageView iv_arrow=view_hotel_room.findViewById(R.id.iv_arrow);
                tv_hotel_room_intro.setText(String.format("%s  %s", roomListBean.getRoomType().getSize(), roomListBean.getRoomType().getBedType()));
                tv_room_price.setText(spanUtils.create());
                LinearLayout layout_roomLists=view_hotel_room.findViewById(R.id.layout_roomLists);
                if (roomListBean.getGoodsList()!=null&&roomListBean.getGoodsList().size()>0){
                    for (int x=0;x<roomListBean.getGoodsList().size();x++){
                        HotelInfoBean.RoomListBean.GoodsListBean goodsListBean=roomListBean.getGoodsList().get(x);
                        View view_goods= LayoutInflater.from(this).inflate(R.layout.item_goods,null);
                        view_goods.setOnClickListener(onClickListener);
                        // The goods row carries the goods bean and its room type for the goods
                        // dialog; the order button carries the goods bean and the date range as it
                        // was at build time.
                        view_goods.setTag(goodsListBean);
                        view_goods.setTag(R.id.tag_sticky,roomListBean.getRoomType());
                        ImageView iv_order=view_goods.findViewById(R.id.iv_order);
                        iv_order.setOnClickListener(onClickListener);
                        iv_order.setTag(goodsListBean);
                        iv_order.setTag(R.id.tag_sticky,dateSelected);
                        TextView tv_goods_contain_one=view_goods.findViewById(R.id.tv_goods_contain_one);
                        TextView tv_price=view_goods.findViewById(R.id.tv_price);
                        TextView tv_unit=view_goods.findViewById(R.id.tv_unit);
                        TextView tv_cancelText=view_goods.findViewById(R.id.tv_cancelText);
                        tv_cancelText.setText(goodsListBean.getCancelText());
                        tv_unit.setText(String.format("/%s",goodsListBean.getUnit()));
                        tv_price.setText(goodsListBean.getPrice());
                        tv_goods_contain_one.setText(goodsListBean.getLabel());
                        layout_roomLists.addView(view_goods);
                        // The last goods entry gets a full-width line and the others an indented
                        // one, so a room with 3 goods gets two indented lines and one full line.
                        layout_roomLists.addView(LayoutInflater.from(this).inflate(x==roomListBean.getGoodsList().size()-1?R.layout.line_full:R.layout.line_left_dp_20,null));
                    }
                    // Each card starts collapsed, with tag false and the container GONE, matching
                    // the closed branch of changeGoodsAnimation.
                    layout_roomLists.setVisibility(View.GONE);
                    view_hotel_room.setTag(false);
                    // The expanded height is the goods count times 88 dp, converted to pixels; for
                    // example, 3 goods gives dip2px of 264. Rooms without goods get no tags and no
                    // listener.
                    view_hotel_room.setTag(R.id.tag_sticky, DisplayUtil.dip2px(this,roomListBean.getGoodsList().size()*88));
                    view_hotel_room.setTag(R.id.tag_divider,layout_roomLists);
                    view_hotel_room.setOnClickListener(onClickListener);
                }
                vLayoutRoomList.addView(view_hotel_room);
                // Turns the arrow to 90 degrees, the rotation that the closed branch of
                // changeGoodsAnimation starts from.
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(iv_arrow, "rotation", 0f, 90f);
                animator3.setDuration(100).start();
            }
        }
        // The attach bean feeds the check-in and check-out labels (a bold prefix followed by the
        // value), the notice text and the facility grid.
        SpanUtils spanUtils=new SpanUtils();
        spanUtils.append("入住时间：").setBold().append(bean.getAttach().getP5());
        SpanUtils spanUtils2=new SpanUtils();
        spanUtils2.append("离店时间：").setBold().append(bean.getAttach().getP6());
        vTvHotelIncomeOtherValue.setText(bean.getAttach().getP7());
        vTvIncomeStartTime.setText(spanUtils.create());
        vTvIncomeEndTime.setText(spanUtils2.create());
        // Facilities are laid out in two columns.
        vRvHotelFacilities.setLayoutManager(new GridLayoutManager(this,2));
        vRvHotelFacilities.setAdapter(new HotelFacilityAdapter(this,bean.getAttach().getP12()));
        vTvHotelIncomeNoticeHint.setOnClickListener(onClickListener);
        vTvHotelFacility.setOnClickListener(onClickListener);
        tv_hotel_facility_detail.setOnClickListener(onClickListener);
        // These tags are what HotelFacilitiesActivity.open receives in the listener.
        tv_hotel_facility_detail.setTag(bean.getAttach());
        vTvHotelFacility.setTag(bean.getAttach());
        vTvHotelIncomeNoticeHint.setTag(bean.getAttach());
        iv_choose_date.setOnClickListener(onClickListener);
    }
}
