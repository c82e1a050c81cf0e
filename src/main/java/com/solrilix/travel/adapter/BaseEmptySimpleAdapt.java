/*
 * Adapter base whose empty state is a blank view instead of a message, for lists that should show
 * nothing when they have no data.
 */
package com.solrilix.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseEmptySimpleAdapt<T> extends BaseSimpleAdapt<T>{

    public BaseEmptySimpleAdapt(Context context, List<T> data,int mNullLayoutId) {
        super(context, data,mNullLayoutId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // A bare View with no layout; setmHeadHeight(0) is called on the base adapter each time
        // this holder is created.
        View vEmptyView = new View(parent.getContext());
        setmHeadHeight(0);
        return new SimpleViewHolder(vEmptyView);
    }

    /**
     * Nothing to bind, because the blank view holds no widgets.
     */
    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

}
