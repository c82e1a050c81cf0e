package com.engine.sdk.utils.adapter.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.engine.sdk.utils.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: inflates the layout of each item's view type, lets the subclass
 * bind the item in {@link #convert}, and reports row clicks.
 *
 * Positions given to convert and to the click listener are the holder's adapter position as the RecyclerView
 * shows it, so inside an XRecyclerView they count the refresh header at position 0.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Row clicks. Return true from onItemLongClick to consume the long click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected Context mContext;
    /**
     * The items shown. It is the list given to the constructor (a new one if that was null), changed in place.
     */
    protected List<T> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        this.mDatas = datas != null ? datas : new ArrayList<T>();
    }

    /**
     * The layout inflated for rows of this view type.
     */
    protected abstract int getItemLayoutId(int viewType);

    /**
     * Binds item t into the row's views.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAbsoluteAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAbsoluteAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), holder.getAbsoluteAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
