/*
 * Shows VR items in a RecyclerView, each as a square image and a title whose language follows a
 * stored preference.
 */
package com.solrilix.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.module.VRBean;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.utils.GlideUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class VRAdapter extends BaseSimpleAdapt<VRBean> {

    public VRAdapter(Context context, List<VRBean> data, int layoutRsId) {
        super(context, data, layoutRsId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vr, parent, false);
        return new VRViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        VRViewHolder holder = (VRViewHolder) viewHolder;
        VRBean bean = getData().get(pos);
        // The image address is the item's file id followed by the square-image suffix from
        // UrlHelper.
        GlideUtils.load(bean.getFileId() + UrlHelper.INSTANCE.getURL_IMAGE_SQUARE(), holder.vImgHomeHotRecommend);
        // getTitle is used when the stored language flag is true, and also when the key is unset,
        // since Hawk then returns the default true. getTitleEn is shown only when the flag is
        // false and titleEn is non-empty; otherwise the row falls back to getTitle.
        if (Hawk.get(PrefConstant.INSTANCE.getIS_CHINESE_LANGUAGE(), true)
                || TextUtils.isEmpty(bean.getTitleEn())) {
            holder.vTvHomeHotRecommendName.setText(bean.getTitle());
        } else {
            holder.vTvHomeHotRecommendName.setText(bean.getTitleEn());
        }
    }

    static class VRViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_home_hotrecommend)
        ImageView vImgHomeHotRecommend;
        @BindView(R.id.tv_home_hotrecommend_name)
        TextView  vTvHomeHotRecommendName;

        /**
         * Views are bound once per holder here, so onBindDataViewHolder can use the fields
         * directly on every rebind.
         */
        VRViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
