/*
 * Shows ticket records in a RecyclerView: cover, title, optional distance, optional starting price
 * and a row of labels parsed from each record's JSON. The price view is the only clickable part.
 * Tapping it checks a stored login flag: logged-out users go to LoginActivity. Otherwise getTicket
 * fetches the ticket list for the record's goodId and opens TicketOrderActivity with the first
 * entry, the whole list as JSON, the infoId and the title.
 */
package com.solrilix.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.common.lib.util.spannable.SpanUtils;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.ActivityUtils;
import com.engine.sdk.utils.DialogUtils;
import com.engine.sdk.utils.ScreenUtils;
import com.engine.sdk.utils.fastjson.JsonResultUtils;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.module.LableType;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.ui.main.activity.LoginActivity;
import com.solrilix.travel.ui.person.activity.TicketOrderActivity;
import com.solrilix.travel.utils.GlideUtils;
import com.solrilix.travel.utils.LocationUtils;
import com.solrilix.travel.utils.RxHelper;
import com.solrilix.travel.utils.StringUtils;
import com.solrilix.travel.view.CommViewFactory;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketListAdapter extends BaseSimpleAdapt<TicketBean.RecordsBean> {
    public TicketListAdapter(Context context, List<TicketBean.RecordsBean> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_ticket_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemViewHolder = (ViewHolder) holder;
        TicketBean.RecordsBean item = mData.get(position);

        GlideUtils.loadCorner(item.getFileId(), itemViewHolder.vTvTicketCover);
        itemViewHolder.vTvTicketName.setText(item.getTitle());
        String json = item.getJson();
        // Distance shows only when location succeeded, the record has a positive latitude and
        // distance is not 999999999. INVISIBLE rather than GONE keeps the row's layout the same
        // either way.
        if (LocationUtils.getInstance().isSuccessed() && item.getLat() > 0 && item.getDistance() != 999999999) {
            itemViewHolder.vTvTicketDistance.setVisibility(View.VISIBLE);
            long distance = item.getDistance();
            // Distances of 1000 or more switch to kilometres: 2500 becomes 2.5 before
            // StringUtils.keepTwoDecimal formats it, while 800 shows as "距您800m".
            if (distance >= 1000) {
                itemViewHolder.vTvTicketDistance.setText(String.format("距您%skm", StringUtils.keepTwoDecimal(distance / 1000.0)));
            } else {
                itemViewHolder.vTvTicketDistance.setText(String.format("距您%dm", item.getDistance()));
            }

        } else {
            itemViewHolder.vTvTicketDistance.setVisibility(View.INVISIBLE);
        }
        // A price of zero or less hides this view and also clears its click listener below, so a
        // recycled row cannot open a ticket that has no price.
        itemViewHolder.vTvTicketPrice.setVisibility(item.getLowPrice() > 0 ? View.VISIBLE : View.GONE);
        if (item.getLowPrice() > 0) {
            SpanUtils spanUtils = new SpanUtils();
            // Builds ¥, the low price and 起, with the symbol at size 15 and the number at size 20,
            // both in #FA6400.
            spanUtils.append("¥")
                    .setFontSize(15, true)
                    .setForegroundColor(Color.parseColor("#FA6400"))
                    .append(item.getLowPrice() + "")
                    .setFontSize(20, true)
                    .setForegroundColor(Color.parseColor("#FA6400"))
                    .append("起");

            // The record and its adapter position ride on the view as tags so the shared
            // onClickListener knows which row was tapped.
            itemViewHolder.vTvTicketPrice.setTag(item);
            itemViewHolder.vTvTicketPrice.setTag(R.id.position_recycleview, position);
            itemViewHolder.vTvTicketPrice.setText(spanUtils.create());

            itemViewHolder.vTvTicketPrice.setOnClickListener(onClickListener);
        } else {
            itemViewHolder.vTvTicketPrice.setOnClickListener(null);
        }

        List<LableType> lablist = JsonUtils.getObjects(json, LableType.class);
        // Labels are cleared first because a recycled holder still holds the previous row's
        // labels. A null or empty parse result leaves the container empty. Each label is sized
        // wrap_content with a 5dp right margin.
        itemViewHolder.vLayoutTicketLabels.removeAllViews();
        if (lablist != null && lablist.size() > 0) {
            for (LableType lableType : lablist) {
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                layoutparams.rightMargin = ScreenUtils.dip2px(5f);
                itemViewHolder.vLayoutTicketLabels.addView(CommViewFactory.setLableAper(getContext(), lableType), layoutparams);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ticket_cover)
        ImageView     vTvTicketCover;
        @BindView(R.id.tv_ticket_name)
        TextView      vTvTicketName;
        @BindView(R.id.layout_ticket_labels)
        LinearLayout  vLayoutTicketLabels;
        @BindView(R.id.tv_ticket_distance)
        TextView      vTvTicketDistance;
        @BindView(R.id.tv_ticket_price)
        TextView      vTvTicketPrice;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One listener is shared by every price view. The login flag is read from Hawk on each tap and
     * counts as false when unset.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Boolean isLogin = Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(), false);
            if (!isLogin) {
                ActivityUtils.startActivity(getContext(), LoginActivity.class);
            } else {
                TicketBean.RecordsBean ticketBean = (TicketBean.RecordsBean) view.getTag();
                int position = (int) view.getTag(R.id.position_recycleview);
                getTicket(ticketBean, position);
            }
        }
    };

    /**
     * Requests the ticket list with brandId set to the record's goodId, keeping a progress dialog
     * up until a callback closes it. On success, the "list" entry of the response is parsed into
     * string maps. ticketItem is added only when that list has entries, while data, infoId and
     * title are always passed. A failure only closes the dialog.
     */
    void getTicket(TicketBean.RecordsBean ticketItem, int position) {
        DialogUtils.showProgressDialog(getContext());
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("brandId", ticketItem.getGoodId());
        Api.INSTANCE.getRequest(UrlHelper.INSTANCE.getWX_TICKET_LIST(), map)
                .compose(RxHelper.io2mainSingle())
                .subscribe(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> apiResp) {
                        DialogUtils.dismissProgressDialog();
                        String json = JsonResultUtils.helper(apiResp.getData()).getContentByKey("list");
                        ArrayList<HashMap<String, String>> list = JsonUtils.getKeyMapsList(json);
                        Bundle bundle = new Bundle();
                        if (null != list && list.size() > 0) {
                            bundle.putSerializable("ticketItem", list.get(0));
                        }
                        bundle.putString("infoId", ticketItem.getInfoId());
                        bundle.putString("data", JSON.toJSONString(list));
                        bundle.putString("title", ticketItem.getTitle());
                        ActivityUtils.startActivity(getContext(), bundle, TicketOrderActivity.class);
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> apiResp) {
                        DialogUtils.dismissProgressDialog();

                    }
                });
    }
}
