package com.engine.sdk.utils.adapter.wrapper;

import android.content.Context;

import java.util.List;

/**
 * An adapter whose rows all use one layout, with the list changes the screens make: append a page, remove a row,
 * clear, replace the items.
 *
 * The "HasHead" methods are for lists shown in an XRecyclerView, whose refresh header is row 0: they take and
 * announce row positions that count the header (item i is row i + 1). The others use item positions.
 */
public abstract class CommonAdapterForDataChange<T> extends MultiItemTypeAdapter<T> {

    private final int layoutId;

    public CommonAdapterForDataChange(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.layoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return layoutId;
    }

    /**
     * The items: the same list as {@link #mDatas}.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * The same list, for callers that name the element type ({@code getDatas<HashMap<String, String>>()} in
     * Kotlin). Kotlin can't call a generic getter without type arguments unless the call tells the type, so the
     * plain getter above stays for those calls; the unused varargs parameter only keeps the two apart.
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final <E> List<E> getDatas(E... elementType) {
        return (List<E>) mDatas;
    }

    /**
     * Adds the items at the end. A null list adds nothing.
     */
    public void append(List<? extends T> list) {
        if (list == null) {
            return;
        }
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds the items at the end of a list shown under a header row.
     */
    public void appendHasHead(List<? extends T> list) {
        if (list == null) {
            return;
        }
        int start = mDatas.size();
        mDatas.addAll(list);
        notifyItemRangeInserted(start + 1, list.size());
    }

    /**
     * Removes the item at this position; the rows after it are bound again so they see their new positions.
     */
    public void remove(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mDatas.size() - position);
    }

    /**
     * Removes the item shown at this row of a list with a header row (the item at position - 1).
     */
    public void removeHasHead(int position) {
        mDatas.remove(position - 1);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mDatas.size() - (position - 1));
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows these items instead of the current ones. The adapter keeps its own list object and copies them in.
     */
    public void setList(List<? extends T> list) {
        if (list != mDatas) {
            mDatas.clear();
            if (list != null) {
                mDatas.addAll(list);
            }
        }
        notifyDataSetChanged();
    }
}
