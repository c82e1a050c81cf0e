/*
 * Lists the stops of a trip in order, each with its number, name, distance and a type icon, and
 * lets the user start navigation to a stop in one of two map apps. Binding stores the stop bean as
 * the tag of the navigation text. onClick reads the bean back, asks the user to pick an app in a
 * radio dialog, and opens navigation with the stop's coordinates. A blank view of fixed height
 * serves as the footer.
 */
package com.solrilix.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.common.lib.view.togglebutton.rebound.ui.Util;
import com.solrilix.travel.R;
import com.solrilix.travel.dialog.RadioGroupDialog;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.net.responses.MySingleObserver;
import com.solrilix.travel.utils.CoodinateCovertor;
import com.solrilix.travel.utils.LngLat;
import com.solrilix.travel.utils.LocationRxUtil;
import com.solrilix.travel.utils.OpenAPP;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：查看路线中所用到的adapter ,
 * 功能：选择地图进行导航
 */
public class TripInMapAdapter extends com.common.lib.recycleview.adapt.BaseSimpleAdapt<TripBean.ListBean> implements View.OnClickListener{
    /**
     * Calls the two-argument base constructor, so no item layout id is passed; rows are inflated
     * in onCreateDataViewHolder.
     */
    public TripInMapAdapter(Context context, List<TripBean.ListBean> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_trip_in_map, parent, false);
        return new TripInMapViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        TripInMapViewHolder holder = (TripInMapViewHolder) viewHolder;
        TripBean.ListBean bean = mData.get(pos);
        holder.vTvRouteInTripName.setText(bean.getTitle());
        // The first stop shows its distance from the starting point and later stops show their
        // distance from the previous stop, each followed by km.
        holder.vTvRouteInTripDistance.setText((pos==0?"距出发地":"距上一站" )+bean.getDistanceKilo()+"km");
        // Numbers start at 1: position 0 shows 1.
        holder.vTvTripPosition.setText(String.valueOf(pos+1));
        holder.vTvRouteInTripNavigation.setTag( bean);
        holder.vTvRouteInTripNavigation.setTag( bean);
        holder.vTvRouteInTripNavigation.setOnClickListener(this);
        // icon by the server-side entity type of the stop
        switch (bean.get$type()){
            // Only these three type strings set an icon; any other value clears it.
            case "com.ec.distance.entity.ScenicSpot":
                holder.vIvIcon.setImageResource(R.mipmap.ic_spot_in_trip);
                break;
            case "com.ec.distance.entity.DeliciousFood":
                holder.vIvIcon.setImageResource(R.mipmap.ic_foot_in_trip);
                break;
            case "com.ec.distance.entity.Hotel":
                holder.vIvIcon.setImageResource(R.mipmap.ic_hotel_in_trip);
                break;
            default:
                // Clearing the drawable in the default case keeps a recycled row from showing the
                // previous stop's icon.
                holder.vIvIcon.setImageDrawable(null);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {

        // The footer is an empty view as wide as the list and 30 dp high, converted to pixels with
        // the parent's resources.
        View footView = new View(parent.getContext());
        footView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx(30, parent.getResources())));
        return new SimpleViewHolder(footView);
    }

    @Override
    public void onClick(View v) {
        // The stop is read from the tag set during binding, so it is the stop shown on the tapped
        // row at the moment of the tap.
        final TripBean.ListBean listBean= (TripBean.ListBean) v.getTag();
        final ArrayList<String> selectConfs = new ArrayList<>();
        selectConfs.add("高德导航");
        selectConfs.add("百度地图");
        RadioGroupDialog.create(selectConfs)
                .showRx(getContext())
                .subscribe(new MySingleObserver<String>() {
                    @Override
                    public void onSingleNext(String s) {
                        // Maps the picked label back to its list position. Index 0 is the first
                        // app, and any other result, including -1 for a label not in the list,
                        // goes to the else branch.
                        int index = selectConfs.indexOf(s);
                        if (index == 0) {
                            // This branch passes the stop's raw latitude and longitude as strings,
                            // with no coordinate conversion and no current location.
                            OpenAPP.goToNaviActivity(v.getContext(),"",
                                    listBean.getLatitude()+"",listBean.getLongitude()+"","0","0");

                        }else {
                            // The second app also needs a start point, so this branch first waits
                            // for a location result and only then opens the map.
                            LocationRxUtil.getInstance().getCallback()
                                    .subscribe(new MySingleObserver<AMapLocation>() {
                                        @Override
                                        public void onSingleNext(AMapLocation aMapLocation) {
                                            // The current position and the stop both pass through
                                            // bd_encrypt, so start and end use the same
                                            // coordinates. LngLat takes longitude first, while
                                            // goToBaiduMap receives the destination's latitude and
                                            // longitude before the start's.
                                            LngLat myLngLat = CoodinateCovertor.bd_encrypt(new LngLat(aMapLocation.getLongitude(), aMapLocation.getLatitude()));
                                            LngLat encrypt = CoodinateCovertor.bd_encrypt(new LngLat(listBean.getLongitude(), listBean.getLatitude()));
                                            OpenAPP.goToBaiduMap(v.getContext(), encrypt.getLatitude()+"", encrypt.getLongitude()+"", myLngLat.getLatitude() + "", myLngLat.getLongitude()+"");
                                        }
                                    });
                        }
                    }
                });
    }
    static class TripInMapViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_trip_position)
        TextView vTvTripPosition;
        @BindView(R.id.iv_icon)
        ImageView vIvIcon;
        @BindView(R.id.tv_route_in_trip_name)
        TextView vTvRouteInTripName;
        @BindView(R.id.tv_route_in_trip_distance)
        TextView vTvRouteInTripDistance;
        @BindView(R.id.tv_route_in_trip_navigation)
        TextView vTvRouteInTripNavigation;

        TripInMapViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
