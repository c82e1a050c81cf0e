package com.common.lib.recycleview.adapt;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Root of the library's list adapters: the context they were made with and the item click
 * listener.
 */
public abstract class BaseAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    protected RecycleViewClickInterface.OnItemClickListener mOnItemClickListener;

    public BaseAdapt(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnItemClickListener(RecycleViewClickInterface.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
