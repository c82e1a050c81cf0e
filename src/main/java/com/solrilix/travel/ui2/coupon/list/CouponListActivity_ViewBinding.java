package com.solrilix.travel.ui2.coupon.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.solrilix.travel.R;

/**
 * Binds CouponListActivity's two views by id. There are no click bindings, so unbind only clears
 * fields.
 */
public class CouponListActivity_ViewBinding implements Unbinder
{
	private CouponListActivity target;

	public CouponListActivity_ViewBinding(CouponListActivity target)
	{
		// Searches the decor view, so the content layout must already be set.
		this(target, target.getWindow().getDecorView());
	}

	public CouponListActivity_ViewBinding(CouponListActivity target, View source)
	{
		this.target = target;

		target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", RecyclerView.class);
		target.vPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'vPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
	}

	@Override
	public void unbind()
	{
		CouponListActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vRecyclerView = null;
		target.vPtrClassicFrameLayout = null;
	}
}
