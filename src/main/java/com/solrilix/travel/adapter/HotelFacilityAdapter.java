/*
 * Lists a hotel's facilities, each row showing the entry's value as text with an icon chosen by
 * its key. Rows are inflated from rv_item_facility and bound by position from the base adapter's
 * data list, while empty and loading rows come from BaseSimpleAdapt.
 */
package com.solrilix.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrilix.travel.R;
import com.solrilix.travel.module.HotelInfoBean;

import java.util.List;

public class HotelFacilityAdapter extends BaseSimpleAdapt<HotelInfoBean.AttachBean.PBean>{

    public HotelFacilityAdapter(Context context, List<HotelInfoBean.AttachBean.PBean> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_facility, parent, false);
        return new HotelFacilityViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotelFacilityViewHolder vHolder = (HotelFacilityViewHolder) holder;
        // The position is used directly as the index into mData.
        HotelInfoBean.AttachBean.PBean bean=mData.get(position);
        setLeftImage(vHolder.vTvName,bean);
    }

    /**
     * Sets the label, then picks a start-side icon by key: six known keys get their own icons and
     * any other key gets the common one, e.g. "f02" gives the car park icon and "f07" the common
     * icon. Every branch sets a drawable, so a recycled row never keeps the previous row's icon. A
     * null key throws NullPointerException in the string switch.
     */
    private void setLeftImage(TextView textView,HotelInfoBean.AttachBean.PBean bean){
        textView.setText(bean.getValue());
        switch (bean.getKey()){
            case "f01":
                // Relative drawables sit on the start side, which is the left in left-to-right
                // layouts and the right in right-to-left ones.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_facility_wifi,0,0,0);
                break;
            case "f02":
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_facility_carpark,0,0,0);
                break;
            case "f13":
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_facility_sport,0,0,0);
                break;
            case "f19":
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_facility_wait,0,0,0);
                break;
            case "f20":
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_facility_car,0,0,0);
                break;
            case "f23":
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_facility_safe,0,0,0);
                break;
            default:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_facility_common,0,0,0);
                break;
        }
    }

    static class HotelFacilityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView vTvName;

        HotelFacilityViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
