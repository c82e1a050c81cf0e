/*
 * Supplies the pieces a base list helper asks for through overrides, pairing a pull-to-refresh
 * frame with a RecyclerView and adapter: a RefreshHead as the header, a page size of 20, and no
 * footer view once loading is over.
 */
package com.solrilix.travel.utils.refreshview;

import androidx.recyclerview.widget.RecyclerView;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.lib.ptr.PtrUIHandler;
import com.common.lib.recycleview.adapt.BaseSimpleAdapt;
import com.common.lib.recycleview.util.BaseRecycleViewUtil;

public class RecycleViewUtil<V> extends BaseRecycleViewUtil<V> {
    /**
     * Same as the shorter constructor, plus the extra top flag, which is passed through unchanged
     * to the base helper.
     */
    public RecycleViewUtil(PtrClassicFrameLayout ptrFrame, RecyclerView recyclerView, BaseSimpleAdapt adapter,
                           boolean isCanLoadDown, boolean top, BaseRecycleViewUtil.LoadDataListener loadDataListener) {
        super(ptrFrame, recyclerView, adapter, isCanLoadDown,top, loadDataListener);
    }

    public RecycleViewUtil(PtrClassicFrameLayout ptrFrame, RecyclerView recyclerView, BaseSimpleAdapt adapter,
                           boolean isCanLoadDown, BaseRecycleViewUtil.LoadDataListener loadDataListener) {
        super(ptrFrame, recyclerView, adapter, isCanLoadDown, loadDataListener);
    }

    @Override
    public PtrUIHandler getPtrUIHandler() {
        // Builds a new header on each call, using the RecyclerView's context.
        return new RefreshHead(recyclerView.getContext());
    }

    @Override
    public int getPageSize() {
        return 20;
    }


    /**
     * Returning false keeps the footer view hidden after the last page has loaded.
     */
    @Override
    public boolean isShowFootViewWhenLoadOver() {
        return false;
    }
}
