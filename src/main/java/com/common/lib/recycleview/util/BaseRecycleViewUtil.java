/*
 * Runs paged loading for a RecyclerView backed by a BaseSimpleAdapt, optionally with a
 * pull-to-refresh frame. A refresh, either by pull or by refreshData, sets page 1 and marks
 * isRefreshing. Scrolling to the bottom increments the page, shows a loading footer, disables pull
 * and marks isLoadMoreing. In both cases LoadDataListener is asked for the page. The caller must
 * answer through setData or loadComplete: these clear the in-flight flags, replace or append
 * adapter data and update the footer. A null result rolls the page back and shows an error footer.
 * While either flag is set, new requests are ignored.
 */
package com.common.lib.recycleview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.lib.ptr.PtrDefaultHandler;
import com.common.lib.ptr.PtrFrameLayout;
import com.common.lib.ptr.PtrHandler;
import com.common.lib.ptr.PtrUIHandler;
import com.common.lib.recycleview.adapt.BaseSimpleAdapt;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.recycleview.entity.Footer;
import com.common.lib.util.systemutil.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Func: BaseAdapt 的工具类
 * <p>
 * 该工具类需要继承，然后在getPageSize 返回请求每页请求的数量，<br/>
 * isShowFootViewWhenLoadOver() 表示加载完所有数据后是否显示footview<br/>
 * 在loadData,根据页码和每页的size,去加载数据
 */
public abstract class BaseRecycleViewUtil<V> {
    protected final int defaultSize = 20;
    /**
     * One-based page number; load-more increments it before requesting, and a failed load (null
     * items) decrements it again.
     */
    private int page = 1;
    private boolean isLoadMoreing = false;
    private boolean isRefreshing = false;
    protected LoadDataListener mLoadDataListener;
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseSimpleAdapt<V> mSimpleAdapter;
    /**
     * Once true, bottom scrolling stops requesting further pages until a later load reports
     * otherwise.
     */
    private boolean isLoadDataOver = false;
    private boolean isShowFootViewWhenLoadOver;
    /**
     * 是否所有页都可以刷新，不然的就是第一页才能刷新
     */
    private boolean isAllCanRefresh;
    private int size;
    private Footer footer;
    /**
     * The adapter's reload action triggers a refresh from page 1 without the animated header.
     */
    private RecycleViewClickInterface.OnErrorNetListener errorNetListener = new RecycleViewClickInterface.OnErrorNetListener() {
        @Override
        public void onClickReload() {
            refreshData(false);
        }
    };

    /**
     * Hooks up the adapter, the optional refresh frame and the load-more scroll listener. The
     * refresh frame may be null; the RecyclerView and the adapter may not.
     */
    public BaseRecycleViewUtil(PtrClassicFrameLayout refreshLayout, RecyclerView recyclerView, BaseSimpleAdapt adapter, boolean canScrollRefresh, final boolean isShowFooterView, LoadDataListener loadDataListener) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        mSimpleAdapter = adapter;
        isAllCanRefresh = canScrollRefresh;
        mLoadDataListener = loadDataListener;
        if (recyclerView == null || adapter == null) {
            throw new NullPointerException("recyclerView & simpleAdapter can't null ");
        }
        recyclerView.setAdapter(mSimpleAdapter);
        // getPageSize and isShowFootViewWhenLoadOver are read once here, so later changes must go
        // through setSize and setShowFootViewWhenLoadOver. A page size of 0 falls back to 20.
        size = getPageSize() != 0 ? getPageSize() : defaultSize;
        isShowFootViewWhenLoadOver = isShowFootViewWhenLoadOver();
        if (refreshLayout != null) {
            initPtr(refreshLayout, this, new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Ignored while a refresh is already running; otherwise it restarts from page
                    // 1.
                    if (mLoadDataListener != null && !isRefreshing) {
                        isRefreshing = true;
                        page = 1;
                        loadPageData(page, true);
                    }
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Pulling is allowed only when refreshing is enabled and the content is
                    // scrolled to its top.
                    if (isAllCanRefresh) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    } else {
                        return false;
                    }
                }
            });
        }
        if (isShowFooterView) {
            footer = new Footer();
            // Removes every scroll listener already on the RecyclerView, including ones added
            // before this constructor.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // An empty list never triggers load-more, so the first page must come from a
                    // refresh.
                    if (BaseRecycleViewUtil.this.mSimpleAdapter.getData().size() > 0) {
                        onRecycleViewBottom();
                    }
                }
            });
        }
        mSimpleAdapter.setOnErrorNetClickListener(errorNetListener);
    }

    public abstract boolean isShowFootViewWhenLoadOver();

    public void setShowFootViewWhenLoadOver(boolean showFootViewWhenLoadOver) {
        isShowFootViewWhenLoadOver = showFootViewWhenLoadOver;
    }

    /**
     * 获取自定义ptr刷新header view
     */
    public abstract PtrUIHandler getPtrUIHandler();

    public int getSize() {
        return size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public BaseRecycleViewUtil(PtrClassicFrameLayout refreshLayout, RecyclerView recyclerView, BaseSimpleAdapt adapter, boolean isShowFooterView, LoadDataListener loadDataListener) {
        this(refreshLayout, recyclerView, adapter, true, isShowFooterView, loadDataListener);
    }

    public abstract int getPageSize();

    public void setCanRefresh(boolean canScrollRefresh) {
        isAllCanRefresh = canScrollRefresh;
    }

    public void setSize(int size) {
        this.size = size;
    }

    private void onRecycleViewBottom() {
        // Posted so the check runs after the current scroll has been applied to the layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // Bottom is reached when the visible children reach the last item: with 20 items,
                // first visible 14 and 6 children, 6+14 >= 20 triggers.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    if (mLoadDataListener == null) {
                        return;
                    }
                    if (!isRefreshing && !isLoadMoreing && !isLoadDataOver) {
                        isLoadMoreing = true;
                        if (footer != null) {
                            footer.setType(1);
                            mSimpleAdapter.addFooter(footer);
                        }
                        // Pull-to-refresh is disabled during load-more so the two loads cannot
                        // overlap; loadComplete and setData re-enable it.
                        if (refreshLayout != null)
                            refreshLayout.setEnabled(false);
                        loadPageData(++page, false);
                    }
                }
            }
        });
    }

    /**
     * Hands the page number and current page size to the listener; subclasses can override this to
     * change how a page is requested.
     */
    protected synchronized void loadPageData(int page, boolean isRefresh) {
        mLoadDataListener.loadData(page, size);
    }

    /**
     * 加载完毕,便于在绑定数据之前重置一些状态
     *
     * @param isLoadDataOver 是否加载完所有数据
     */
    public void loadComplete(boolean isLoadDataOver) {
        // Records whether paging is finished, clears both in-flight flags and ends the header
        // animation. The footer then becomes the end marker (type 3) only when all data is loaded
        // and the end footer is enabled; otherwise it is removed.
        this.isLoadDataOver = isLoadDataOver;
        if (isLoadMoreing) {
            isLoadMoreing = false;
        }
        if (isRefreshing) {
            isRefreshing = false;
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
        }
        if (footer != null) {
            if (isLoadDataOver && isShowFootViewWhenLoadOver) {
                footer.setType(3);
                mSimpleAdapter.addFooter(footer);
            } else {
                mSimpleAdapter.removeFooter(footer);
            }
        }
        if (refreshLayout != null)
            refreshLayout.setEnabled(true);
    }

    /**
     * 设置新数据,在加载完数据后，必须要调用的方法<br/>
     * 特殊情况调用loadComplete(boolean isLoadDataOver)
     *
     * @param items 要设置的新数据集
     */
    public synchronized void setData(List<V> items, boolean isLoadDataOver) {
        // A subclass returning true from dispatchData takes over handling completely, and no flags
        // or footer are reset here.
        if (dispatchData(items)) {
            return;
        }
        if (items != null) {
            // The order matters: the hook sees the data first, then flags and footer are reset,
            // then the adapter receives the items.
            onLoadDataComplete(items, page, size);
            loadComplete(isLoadDataOver);
            setAdaptData(items);
        } else {
            // Null items mean a failed load. Rolling the page back makes the next load-more
            // request the same page again, while page 1 is never decremented.
            if (page > 1)
                page--;
            if (mSimpleAdapter.getData().size() == 0) {
                mSimpleAdapter.changeMode(1003);
            }
            if (isLoadMoreing) {
                isLoadMoreing = false;
                if (footer != null) {
                    boolean isNetConnected = isNetConnected(recyclerView.getContext());
                    if (isNetConnected) {
                        // The error footer shows type 4 when any network reports connected and
                        // type 2 when none does.
                        footer.setType(4);
                    } else {
                        footer.setType(2);
                    }
                    mSimpleAdapter.addFooter(footer);
                }
            }
            if (isRefreshing) {
                isRefreshing = false;
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
            }
            if (refreshLayout != null)
                refreshLayout.setEnabled(true);
        }
    }

    /**
     * 在loadData setData 之前可以自定义处理一些事情
     */
    public void onLoadDataComplete(List<V> data, int page, int pageSize) {
    }

    protected void setAdaptData(List<V> items) {
        // Page 1 replaces the adapter data, so a refresh discards earlier pages; any later page is
        // appended.
        if (page == 1) {    //setData
            mSimpleAdapter.setData(items);
        } else {    //addData
            mSimpleAdapter.addData(items);
        }
    }

    protected boolean dispatchData(List<V> items) {
        return false;
    }

    /**
     * 设置新数据,在加载完数据后，必须要调用的方法<br/>
     * 特殊情况调用loadComplete(boolean isLoadDataOver)
     *
     * @param items 要设置的新数据集
     */
    public synchronized void setData(List<V> items) {
        if (dispatchData(items)) {
            return;
        }
        if (items != null) {
            onLoadDataComplete(items, page, size);
            // End of paging is inferred from a short page: with size 20, 12 items end it, but
            // exactly 20 allow one more load-more, which may return an empty list.
            loadComplete(items.size() < size);
            setAdaptData(items);
        } else {
            if (page > 1)
                page--;
            if (mSimpleAdapter.getData().size() == 0) {
                mSimpleAdapter.changeMode(1003);
            }
            if (isLoadMoreing) {
                isLoadMoreing = false;
                if (footer != null) {
                    boolean isNetConnected = isNetConnected(recyclerView.getContext());
                    if (isNetConnected) {
                        footer.setType(4);
                    } else {
                        footer.setType(2);
                    }
                    mSimpleAdapter.addFooter(footer);
                }
            }
            if (isRefreshing) {
                isRefreshing = false;
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
            }
            if (refreshLayout != null)
                refreshLayout.setEnabled(true);
        }
    }

    public void cleanData() {
        // An empty page 1 list clears the adapter and, since 0 is below the page size, marks
        // paging as finished.
        page = 1;
        ArrayList<V> objects = new ArrayList<>();
        setData(objects);
    }

    /**
     * 手动加载数据(不带滚动滚动刷新,但是有刷新header显示)
     */
    public void refreshData() {
        refreshData(true);
    }

    /**
     * @param isAutoLoadUI 是否有loading UI效果(开始刷新第一页数据),true:手动加载数据请用true  ，否则用false
     */
    public void refreshData(boolean isAutoLoadUI) {
        // Calls made while a refresh or load-more is running are dropped.
        if (isRefreshing || isLoadMoreing) {
            Log.lifecycle("isRefreshing");
            return;
        }
        if (refreshLayout == null) {
            if (mLoadDataListener != null) {
                if (mSimpleAdapter.getData().size() == 0) {
                    // Without a refresh frame, the empty-state mode is set and page 1 is loaded
                    // directly.
                    mSimpleAdapter.changeMode(isAutoLoadUI ? 1000 : 1001);
                }
                isRefreshing = true;
                page = 1;
                loadPageData(page, true);
            }
        } else {
            if (isAutoLoadUI) {
                // The 50 ms delay lets the frame settle before autoRefresh starts the header
                // animation; an already running refresh is not restarted.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!refreshLayout.isRefreshing()) {
                            Log.lifecycle("postDelayed isRefreshing");
                            refreshLayout.autoRefresh();
                        }
                    }
                }, 50);
            } else {
                if (mSimpleAdapter.getData().size() == 0) {
                    // In this branch isAutoLoadUI is false, so the mode set is always 1001.
                    mSimpleAdapter.changeMode(isAutoLoadUI ? 1000 : 1001);
                }
                refreshLayout.setEnabled(false);
                refreshLayout.performRefreshNoUIHandler();
            }
        }
    }

    /**
     * 清除所有数据之后，再加载数据
     */
    public void refreshDataAfterCleanData() {
        // Clears the adapter list and cancels both in-flight flags so that the following
        // refreshData call is not ignored.
        mSimpleAdapter.getData().clear();
        if (isLoadMoreing) {
            isLoadMoreing = false;
            if (footer != null) {
                mSimpleAdapter.removeFooter(footer);
            }
        }
        if (isRefreshing) {
            isRefreshing = false;
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
        }
        mSimpleAdapter.setData(new ArrayList<V>(), 1001);
        refreshData(false);
    }

    private void initPtr(PtrClassicFrameLayout ptrFrame, Object obj, PtrHandler ptrHandler) {
        if (ptrFrame == null) {
            return;
        }
        ptrFrame.setLastUpdateTimeRelateObject(obj);
        ptrFrame.setPtrHandler(ptrHandler);
        //adapter
        PtrUIHandler ptrUIHandler = getPtrUIHandler();
        // A custom header is installed only when the handler is also a View, because it is used as
        // the frame's header view.
        if (ptrUIHandler != null && ptrUIHandler instanceof View) {
            ptrFrame.addPtrUIHandler(ptrUIHandler);
            ptrFrame.setHeaderView((View) ptrUIHandler);
        }
        // the following are default settings
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(600);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Returns true if any network the ConnectivityManager reports is connected, and false when the
     * service or its list is unavailable.
     */
    private boolean isNetConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public List<V> getData() {
        return mSimpleAdapter.getData();
    }

    /**
     * 更新数据接口
     */
    public interface LoadDataListener {
        /**
         * Implementations must eventually call setData or loadComplete; otherwise the in-flight
         * flags stay set and all later refreshes and load-mores are ignored.
         */
        void loadData(int pageNumber, int pageSize);
    }
}
