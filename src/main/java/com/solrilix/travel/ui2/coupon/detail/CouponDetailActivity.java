/*
 * The screen takes a coupon either as a parcelable bean or as an id. With a bean it fills the
 * views at once; otherwise the presenter fetches by that id and calls setData back. setData stores
 * the coupon code in the redeem button's tag and the merchant info in the navigation button's tag,
 * and onViewClicked reads those tags back, so the buttons act on whatever coupon was last shown.
 * Navigation asks the user to pick one of two map apps. It either opens the first directly, or
 * gets the current location, converts both points and then opens the second.
 */
package com.solrilix.travel.ui2.coupon.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;
import com.solrilix.travel.dialog.CouponDialog;
import com.solrilix.travel.dialog.RadioGroupDialog;
import com.solrilix.travel.module.v2.CouponBean;
import com.solrilix.travel.net.responses.MySingleObserver;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.utils.CoodinateCovertor;
import com.solrilix.travel.utils.GlideUtils;
import com.solrilix.travel.utils.LngLat;
import com.solrilix.travel.utils.LocationRxUtil;
import com.solrilix.travel.utils.OpenAPP;

import java.util.ArrayList;

/**
 * Shows one coupon, passed in or fetched by id, and offers redeem and map-navigation actions.
 */
public class CouponDetailActivity extends BaseMvpActivity<CouponDetailPresenter> implements CouponDetailContract.View
{

    @BindView(R.id.vTbar)
    TopBar vTbar;
    @BindView(R.id.iv_img)
    AppCompatImageView vIvImg;
    @BindView(R.id.layout_coupon_msg)
    CardView vLayoutCouponMsg;
    @BindView(R.id.coupon_content)
    TextView vCouponContent;
    @BindView(R.id.tv_coupon_to_use)
    TextView vTvCouponToUse;
    @BindView(R.id.tv_coupon_endTime)
    TextView vTvCouponEndTime;
    @BindView(R.id.tv_coupon_to_merchants)
    TextView vTvCouponToMerchants;
    @BindView(R.id.tv_coupon_rule_content)
    TextView vTvCouponRuleContent;
    @BindView(R.id.tv_coupon_merchants_name)
    TextView vTvCouponMerchantsName;
    @BindView(R.id.tv_coupon_merchants_addr)
    TextView vTvCouponMerchantsAddr;
    @BindView(R.id.tv_merchants_navigation)
    TextView vTvMerchantsNavigation;
    @BindView(R.id.layout_merchants)
    ConstraintLayout vLayoutMerchants;
    @BindView(R.id.tv_coupon_rule_tip)
    TextView vTvCouponRuleTip;

    CouponBean mCouponBean;

    /**
     * Opens the screen by id; the extra key "couponId" must match what bindView reads.
     */
    public static void open(Context context,String couponId)
    {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        intent.putExtra("couponId",couponId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with a ready bean, which bindView prefers over any id and which skips the
     * network request.
     */
    public static void open(Context context,CouponBean couponBean)
    {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        intent.putExtra("couponBean",couponBean);
        context.startActivity(intent);
    }

    @Override
    protected int loadContentLayout()
    {
        return R.layout.activity_coupon_detail;
    }

    /**
     * Left empty: views are already bound by the base class, and the content work waits for
     * bindView, which runs after the presenter exists.
     */
    @Override
    protected void initView()
    {

    }

    @Override
    protected void process(Bundle savedInstanceState)
    {

    }

    @Override
    protected void bindView(Bundle savedInstanceState)
    {
        // When both extras are missing, couponId is null, and that null is what the presenter
        // sends as the code.
        mCouponBean=getIntent().getParcelableExtra("couponBean");
        String couponId=getIntent().getStringExtra("couponId");

        if (mCouponBean != null)
        {
            setData(mCouponBean);
        }
        else
        {
            mPresenter.getCoupon(couponId);
        }

    }

    @Override
    public void setData(CouponBean couponBean)
    {
        // A null coupon leaves every view as it was.
        if (couponBean==null)
        {
            return;
        }

        GlideUtils.load(couponBean.getImgUrl(), vIvImg);
        vCouponContent.setText(couponBean.getName());
        vTvCouponToMerchants.setText(couponBean.getBrand().getName());
        // The code rides on the button's tag for the redeem dialog opened in onViewClicked.
        vTvCouponToUse.setTag(couponBean.getCode());
        vTvCouponEndTime.setText(couponBean.getEndTime());
        vTvCouponToUse.setText(couponBean.getStatusStr());
        // Disabled by default, so only status 0 makes the button clickable. Statuses 1 and 2 only
        // restyle it, and any other value keeps the current background and colour.
        vTvCouponToUse.setEnabled(false);
        if (couponBean.getStatus() == 0)
        {
            vTvCouponToUse.setEnabled(true);
            vTvCouponToUse.setBackgroundResource(R.drawable.shape_bg_pay);
            vTvCouponToUse.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        else if (couponBean.getStatus() == 1)
        {
            vTvCouponToUse.setBackgroundResource(R.drawable.shape_bg_coupon_used);
            vTvCouponToUse.setTextColor(ContextCompat.getColor(getContext(),R.color.color_fa6400));
        }
        else if (couponBean.getStatus() == 2)
        {
            vTvCouponToUse.setBackgroundResource(R.drawable.shape_bg_unenable);
            vTvCouponToUse.setTextColor(ContextCompat.getColor(getContext(),R.color.color_666666));
        }

        // Without merchant info, the whole merchant section, including the navigation button, is
        // hidden.
        if(couponBean.getInfo()!=null)
        {
            vLayoutMerchants.setVisibility(View.VISIBLE);
            vTvCouponMerchantsAddr.setText(couponBean.getInfo().getAddress());
            vTvCouponMerchantsName.setText(couponBean.getInfo().getInfoTitle());
            vTvMerchantsNavigation.setTag(couponBean.getInfo());

        }else
        {
            vLayoutMerchants.setVisibility(View.GONE);
        }

        vTvCouponRuleContent.setText(couponBean.getDesc());


    }

    @OnClick({R.id.tv_coupon_to_use, R.id.tv_merchants_navigation
            , R.id.layout_merchants})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_coupon_to_use:
                // Shows the redeem dialog for the code stored by setData.
                CouponDialog.create((String) view.getTag()).show(this);
                break;
            case R.id.tv_merchants_navigation:
                CouponBean.InfoBean infoBean = (CouponBean.InfoBean) view.getTag();
                ArrayList<String> selectConfs = new ArrayList<>();
                // The list order decides the branch below: the first entry selects direct
                // navigation, the second the location-and-convert path.
                selectConfs.add("高德导航");
                selectConfs.add("百度地图");
                RadioGroupDialog.create(selectConfs)
                        .showRx(getContext())
                        .subscribe(new MySingleObserver<String>()
                        {
                            @Override
                            public void onSingleNext(String s)
                            {
                                // indexOf compares with equals, so any returned string other than
                                // the first entry, even one not in the list, takes the else
                                // branch.
                                if(selectConfs.indexOf(s)==0)
                                {
                                    // Passes the merchant's latitude, then longitude, as strings,
                                    // with the two trailing arguments fixed at "0".
                                    OpenAPP.goToNaviActivity(view.getContext(), "",
                                            infoBean.getLat() + "",
                                            infoBean.getLng() + "",
                                            "0",
                                            "0");
                                }else
                                {
                                    LocationRxUtil.getInstance()
                                            .getCallback()
                                            .subscribe(new MySingleObserver<AMapLocation>()
                                            {
                                                @Override
                                                public void onSingleNext(AMapLocation aMapLocation)
                                                {
                                                    // The device location and the merchant point both go
                                                    // through bd_encrypt, so origin and destination are
                                                    // converted the same way. LngLat is built longitude
                                                    // first.
                                                    LngLat lngLat = CoodinateCovertor.bd_encrypt(new LngLat(aMapLocation.getLongitude(), aMapLocation.getLatitude()));
                                                    LngLat dest = CoodinateCovertor.bd_encrypt(new LngLat(infoBean.getLng(),infoBean.getLat()));
                                                    // Arguments go destination latitude, destination
                                                    // longitude, then origin latitude, origin longitude.
                                                    OpenAPP.goToBaiduMap(view.getContext(),dest.getLatitude()+""
                                                            ,dest.getLongitude()+""
                                                            ,lngLat.getLatitude()+""
                                                            ,lngLat.getLongitude()+"");
                                                }
                                            });
                                }
                            }
                        });
                break;
            // Clicks on the merchant section itself are received but do nothing.
            case R.id.layout_merchants:
                break;
        }
    }


}
