/*
 * Assigns the image and name views of a VRAdapter row holder from the inflated row by id, and
 * nulls them on unbind. A second unbind throws, because the stored target is cleared before the
 * fields are.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class VRAdapter$VRViewHolder_ViewBinding implements Unbinder {
  private VRAdapter.VRViewHolder target;

  @UiThread
  public VRAdapter$VRViewHolder_ViewBinding(VRAdapter.VRViewHolder target, View source) {
    this.target = target;

    // If either id is missing from the item layout, or its view is of a different class,
    // construction throws.
    target.vImgHomeHotRecommend = Utils.findRequiredViewAsType(source, R.id.img_home_hotrecommend, "field 'vImgHomeHotRecommend'", ImageView.class);
    target.vTvHomeHotRecommendName = Utils.findRequiredViewAsType(source, R.id.tv_home_hotrecommend_name, "field 'vTvHomeHotRecommendName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VRAdapter.VRViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vImgHomeHotRecommend = null;
    target.vTvHomeHotRecommendName = null;
  }
}
