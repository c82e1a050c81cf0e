/*
 * Shows the user's saved trips in a RecyclerView, one swipeable row per TripBean, and sends row
 * actions to the presenter or the detail screen. Binding fills in the cover image, the route text
 * and the start date. It also stores, as view tags, the data that each clickable view needs. The
 * adapter is the one click listener for the row, modify and delete views of every row, so onClick
 * reads those tags back and chooses the action by the clicked view's id. Because rows are
 * recycled, the tags are set again on every bind.
 */
package com.solrilix.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.lib.util.systemutil.DateTimeUtil;
import com.common.view.swipemenulib.SwipeMenuLayout;
import com.solrilix.travel.R;
import com.solrilix.travel.dialog.CommonTwoBtnDialog;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.ui2.trip.detail.TripDetailActivity;
import com.solrilix.travel.ui2.trip.mine.MyTripContract;
import com.solrilix.travel.utils.GlideUtils;
import com.solrilix.travel.utils.MySingleObserver;

import java.util.List;

public class TripAdapter extends BaseSimpleAdapt<TripBean> implements View.OnClickListener{

    /**
     * Receives the delete and modify requests raised from the row buttons; it is supplied once
     * through the constructor.
     */
    MyTripContract.Presenter mPresent;
    public TripAdapter(Context context, List<TripBean> data,int layoutRsId,MyTripContract.Presenter present) {
        super(context, data,layoutRsId);
        mPresent=present;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemViewSwipe = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_trip_item, parent, false);
        return new ViewHolder(itemViewSwipe);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        ViewHolder holder = (ViewHolder) viewHolder;
        TripBean bean = mData.get(pos);
        // Only the first day (detail index 0) supplies the route text and the cover image. If
        // detail or its stop list is null or empty, both views are cleared.
        if(bean.getDetail()!=null&&bean.getDetail().size()>0&&bean.getDetail().get(0).getList()!=null&&bean.getDetail().get(0).getList().size()>0){
            // Joins the first day's stop titles with " > " between them, so stops A, B, C give "A
            // > B > C"; the check on i keeps a separator off the end.
            StringBuilder routes=new StringBuilder();
            for (int i = 0; i < bean.getDetail().get(0).getList().size(); i++) {
                routes.append(bean.getDetail().get(0).getList().get(i).getTitle());
                if(i<bean.getDetail().get(0).getList().size()-1){
                    routes.append(" > ");
                }
            }
            // The cover is the image of the first stop of the first day.
            GlideUtils.load(bean.getDetail().get(0).getList().get(0).getImageUrl(),holder.vIvTripImg);
            holder.vTvRouteNames.setText(routes.toString());
        }else{
            holder.vIvTripImg.setImageDrawable(null);
            holder.vTvRouteNames.setText("");
        }
        holder.vTvTripStartTime.setText(String.format("%s出行", DateTimeUtil.formatDate(bean.getStartDate())));
        holder.layout_my_trip.setTag( bean);
        holder.layout_my_trip.setOnClickListener(this);
        // The swipe layout goes in the keyed tag slot and the trip id in the plain tag slot of the
        // same button, so onClick can close the menu and delete by id.
        holder.btnDelete.setTag(R.id.tag_divider,holder.swipe_content);
        holder.btnDelete.setTag(bean.getId());
        holder.btnDelete.setOnClickListener(this);
        holder.btnModify.setTag(R.id.tag_divider,holder.swipe_content);
        // Modify carries the whole bean instead of the id, because the presenter's modifyTrip
        // takes a TripBean.
        holder.btnModify.setTag( bean);
        holder.btnModify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete:
                SwipeMenuLayout swipe_content = (SwipeMenuLayout)v.getTag(R.id.tag_divider);
                // Deletion waits for the confirmation dialog to emit. Only then is the menu closed
                // and the id, read back from the button's plain tag, passed to the presenter.
                CommonTwoBtnDialog.create("确认删除吗？").showRx(v.getContext()).subscribe(new MySingleObserver<Object>() {
                    @Override
                    public void onSingleNext(Object o) {
                        swipe_content.smoothClose();
                        mPresent.deleteTrip((String)v.getTag());

                    }
                });
                break;
            case R.id.btnModify:
                SwipeMenuLayout swipe_content1 = (SwipeMenuLayout)v.getTag(R.id.tag_divider);
                // Unlike delete, modify closes the menu and calls the presenter at once, with no
                // confirmation.
                swipe_content1.smoothClose();
                mPresent.modifyTrip((TripBean) v.getTag());
                break;
            case R.id.layout_my_trip:
                TripBean bean= (TripBean) v.getTag();
                // Opens the trip detail screen with the id, day count and start date of the bean
                // tagged on the row.
                TripDetailActivity.open(v.getContext(),bean.getId(),bean.getDays(),bean.getStartDate());
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_trip_img)
        AppCompatImageView vIvTripImg;
        @BindView(R.id.tv_route_names)
        TextView           vTvRouteNames;
        @BindView(R.id.tv_trip_startTime)
        TextView           vTvTripStartTime;
        @BindView(R.id.layout_my_trip)
        LinearLayout       layout_my_trip;
        @BindView(R.id.btnModify)
        Button             btnModify;
        @BindView(R.id.btnDelete)
        Button             btnDelete;
        @BindView(R.id.swipe_content)
        SwipeMenuLayout    swipe_content;

        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
