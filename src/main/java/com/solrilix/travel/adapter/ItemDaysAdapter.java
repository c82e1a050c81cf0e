/*
 * Shows a trip's days as labels, one row per detail entry, with one row highlighted. The adapter
 * holds the selected index, and each bind compares its position with that index to choose white
 * text on one background or dark text on another.
 */
package com.solrilix.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.lib.util.systemutil.DateTimeUtil;
import com.solrilix.travel.R;
import com.solrilix.travel.module.TripBean;

import java.util.List;

public class ItemDaysAdapter extends BaseSimpleAdapt<TripBean.DetailBean> {

    /**
     * Index of the selected row; starting at 0 highlights the first day before any selection is
     * made. An index outside the list highlights no row.
     */
    int mCurrentPosition=0;

    public ItemDaysAdapter(Context context, List<TripBean.DetailBean> data) {
        super(context, data);
    }

    public void setmCurrentPosition(int mCurrentPosition){
        this.mCurrentPosition=mCurrentPosition;
        // Rebinds every row, because both the old and the new selected row need new colors.
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_item_days, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vHolder= (ViewHolder) holder;
        TripBean.DetailBean bean=mData.get(position);
        vHolder.tv_item_days.setText(DateTimeUtil.formatDate(bean.getDay()));
        // Color and background are set on every bind, selected or not, so a recycled row drops the
        // highlight from its earlier position.
        vHolder.tv_item_days.setTextColor(mCurrentPosition==position?Color.WHITE:Color.parseColor("#333333"));
        vHolder.tv_item_days.setBackground(ContextCompat.getDrawable(getContext(),mCurrentPosition==position?R.drawable.shape_rect_orige:R.drawable.shape_rect_white));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_days)
        TextView tv_item_days;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
