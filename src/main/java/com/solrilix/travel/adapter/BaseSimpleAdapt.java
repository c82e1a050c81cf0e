/*
 * Adapter base over the library adapter: subclasses supply the data rows, while this class
 * supplies the loading row and an empty row whose message can be changed. The empty holder created
 * here is the one onBindEmptyViewHolder later casts, so a subclass that overrides one of the two
 * must override the other too.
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

import java.util.List;

public abstract class BaseSimpleAdapt<T>  extends com.common.lib.recycleview.adapt.BaseSimpleAdapt<T> {
    /**
     * Default text shown in the empty row.
     */
    private String mEmptyContent="暂无数据";

    public BaseSimpleAdapt(Context context, List<T> data) {
        super(context, data);
    }

    public BaseSimpleAdapt(Context context, List<T> data, List pageData, List hotData, int emptyLayoutId) {
        super(context, data, pageData, hotData, emptyLayoutId);
    }

    public BaseSimpleAdapt(Context context, List<T> data, int mNullLayoutId) {
        super(context, data, mNullLayoutId);
    }

    /**
     * Takes effect the next time the empty row is bound; nothing is refreshed here.
     */
    public void setEmptyContent(String mEmptyContent) {
        this.mEmptyContent = mEmptyContent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_rv_loading, parent, false);
        return new SimpleViewHolder(loadingView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_base_empty, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders made by onCreateEmptyViewHolder above.
        ViewHolder vHolder= (ViewHolder)holder;
        vHolder.vTvNodeta.setText(mEmptyContent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_nodeta)
        TextView vTvNodeta;

        ViewHolder(View view) {
            super(view);
            // Fills vTvNodeta from the inflated view.
            ButterKnife.bind(this, view);
        }
    }

}
