/*
 * Connects CouponDetailActivity to its layout. The constructor finds each annotated view by id in
 * the given root, casts it to the field's type and assigns it. For the three clickable views it
 * also attaches a listener that forwards to onViewClicked. Lookups use the required variants, so a
 * missing id or wrong view type fails at bind time with the field name in the message instead of
 * leaving a null field. unbind reverses all of it, once. The fields it writes are package-private
 * in the activity, which is why this class shares its package.
 */
package com.solrilix.travel.ui2.coupon.detail;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;

public class CouponDetailActivity_ViewBinding implements Unbinder
{
	private CouponDetailActivity target;

	/**
	 * Kept only so unbind can remove the listeners attached here.
	 */
	private View couponToUseView;
	private View merchantsNavigationView;
	private View layoutMerchantsView;

	public CouponDetailActivity_ViewBinding(CouponDetailActivity target)
	{
		// Without an explicit root, searches the activity's whole window from its decor view.
		this(target, target.getWindow().getDecorView());
	}

	public CouponDetailActivity_ViewBinding(final CouponDetailActivity target, View source)
	{
		this.target = target;

		target.vTbar = Utils.findRequiredViewAsType(source, R.id.vTbar, "field 'vTbar'", TopBar.class);
		target.vIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'vIvImg'", AppCompatImageView.class);
		target.vLayoutCouponMsg = Utils.findRequiredViewAsType(source, R.id.layout_coupon_msg, "field 'vLayoutCouponMsg'", CardView.class);
		target.vTvCouponRuleTip = Utils.findRequiredViewAsType(source, R.id.tv_coupon_rule_tip, "field 'vTvCouponRuleTip'", TextView.class);
		target.vCouponContent = Utils.findRequiredViewAsType(source, R.id.coupon_content, "field 'vCouponContent'", TextView.class);
		View view;
		// One lookup serves both the field and the click handler, hence the combined description
		// used in the error message.
		view = Utils.findRequiredView(source, R.id.tv_coupon_to_use, "field 'vTvCouponToUse' and method 'onViewClicked'");
		target.vTvCouponToUse = Utils.castView(view, R.id.tv_coupon_to_use, "field 'vTvCouponToUse'", TextView.class);
		couponToUseView = view;
		// The debouncing listener ignores a further click arriving before the first has been
		// handled in the same frame, so a quick double tap opens the redeem dialog once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onViewClicked(v);
			}
		});
		target.vTvCouponEndTime = Utils.findRequiredViewAsType(source, R.id.tv_coupon_endTime, "field 'vTvCouponEndTime'", TextView.class);
		target.vTvCouponToMerchants = Utils.findRequiredViewAsType(source, R.id.tv_coupon_to_merchants, "field 'vTvCouponToMerchants'", TextView.class);
		target.vTvCouponRuleContent = Utils.findRequiredViewAsType(source, R.id.tv_coupon_rule_content, "field 'vTvCouponRuleContent'", TextView.class);
		target.vTvCouponMerchantsName = Utils.findRequiredViewAsType(source, R.id.tv_coupon_merchants_name, "field 'vTvCouponMerchantsName'", TextView.class);
		target.vTvCouponMerchantsAddr = Utils.findRequiredViewAsType(source, R.id.tv_coupon_merchants_addr, "field 'vTvCouponMerchantsAddr'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_merchants_navigation, "field 'vTvMerchantsNavigation' and method 'onViewClicked'");
		target.vTvMerchantsNavigation = Utils.castView(view, R.id.tv_merchants_navigation, "field 'vTvMerchantsNavigation'", TextView.class);
		merchantsNavigationView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.layout_merchants, "field 'vLayoutMerchants' and method 'onViewClicked'");
		target.vLayoutMerchants = Utils.castView(view, R.id.layout_merchants, "field 'vLayoutMerchants'", ConstraintLayout.class);
		layoutMerchantsView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind()
	{
		CouponDetailActivity target = this.target;
		// Clearing target first makes a second call fail here instead of touching the activity
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vTbar = null;
		target.vIvImg = null;
		target.vLayoutCouponMsg = null;
		target.vTvCouponRuleTip = null;
		target.vCouponContent = null;
		target.vTvCouponToUse = null;
		target.vTvCouponEndTime = null;
		target.vTvCouponToMerchants = null;
		target.vTvCouponRuleContent = null;
		target.vTvCouponMerchantsName = null;
		target.vTvCouponMerchantsAddr = null;
		target.vTvMerchantsNavigation = null;
		target.vLayoutMerchants = null;

		// Listeners are removed as well as fields, so the views no longer hold a reference back to
		// the activity.
		couponToUseView.setOnClickListener(null);
		couponToUseView = null;
		merchantsNavigationView.setOnClickListener(null);
		merchantsNavigationView = null;
		layoutMerchantsView.setOnClickListener(null);
		layoutMerchantsView = null;
	}
}
