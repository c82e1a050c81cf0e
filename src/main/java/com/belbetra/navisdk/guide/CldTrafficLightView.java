package com.belbetra.navisdk.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldKNvTmc;

import hmi.packages.HPGuidanceAPI;

/**
 * The route's bar beside the zoom buttons of the guidance view: how much of the route lies behind
 * the car, over the route's traffic. It sits at the bottom right of the view's layout.
 */
public class CldTrafficLightView {
	private final ProgressBar bar;
	private boolean show;

	public CldTrafficLightView(View root, ReflectResource resources) {
		bar = new ProgressBar(root.getContext(), null, android.R.attr.progressBarStyleHorizontal);
		bar.setProgressDrawable(resources.getResDrawable("progress_background", ReflectResource.ResourcesType.DRAWABLE));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CldModeUtils.dip2px(120),
				CldModeUtils.dip2px(8));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		((ViewGroup) root).addView(bar, params);
	}

	public boolean isShow() {
		return show;
	}

	public void setVisible(boolean visible) {
		show = visible;
		bar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Margins in pixels; -1 keeps a margin as it is. */
	public void setMargin(int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
		p.setMargins(left < 0 ? p.leftMargin : left, top < 0 ? p.topMargin : top, right < 0 ? p.rightMargin : right,
				bottom < 0 ? p.bottomMargin : bottom);
		bar.setLayoutParams(p);
	}

	public void invalidate() {
		bar.invalidate();
	}

	/** The bar shows the share of the route behind the car (force: even while hidden). */
	public void refreshData(boolean force) {
		if (!show && !force) {
			return;
		}
		HPGuidanceAPI.HPGDInfo info = new HPGuidanceAPI.HPGDInfo();
		if (CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getGDInfo(info) == 0 && info.lTotalDistance > 0) {
			bar.setProgress((int) ((long) (info.lTotalDistance - info.lRemDistance) * 100 / info.lTotalDistance));
		}
	}

	/** Fetches the route's traffic anew and redraws the bar. */
	public void forceRefreshTraffic() {
		CldKNvTmc.getInstance().update(true);
		refreshData(true);
	}
}
