package com.common.lib.recycleview.adapt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.lib.recycleview.entity.Footer;
import com.common.lib.util.viewutil.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one data list, with footer rows under the data and, while the list is empty,
 * one row for the adapter's mode: loading, empty or network error (MODE_DATA shows nothing).
 * Subclasses make and bind the data rows; the loading, empty and footer rows have plain defaults
 * they may replace.
 */
public abstract class BaseSimpleAdapt<T> extends BaseAdapt {

    /**
     * Data rows (their view type too); an empty list shows no row.
     */
    public static final int MODE_DATA = 1000;
    public static final int MODE_LOADING = 1001;
    public static final int MODE_EMPTY = 1002;
    /**
     * The last load failed; the row's tap goes to the OnErrorNetListener.
     */
    public static final int MODE_ERROR_NET = 1003;
    /**
     * View type of the footer rows.
     */
    public static final int TYPE_FOOTER = 1006;

    protected List<T> mData;
    private final List<Object> mFooters = new ArrayList<>();
    private int mMode;
    /**
     * Height of whatever sits above the list on screen; the loading, empty and error rows fill the
     * list's height less this.
     */
    private int mHeadHeight;
    private RecycleViewClickInterface.OnErrorNetListener mOnErrorNetListener;

    public BaseSimpleAdapt(Context context, List<T> data) {
        this(context, data, MODE_DATA);
    }

    /**
     * @param mode what the list shows while it has no data, one of the MODE_* values
     */
    public BaseSimpleAdapt(Context context, List<T> data, int mode) {
        super(context);
        mData = data != null ? data : new ArrayList<T>();
        mMode = mode;
    }

    /**
     * pageData and hotData are not shown by this adapter; it shows data as the other constructors
     * do.
     */
    public BaseSimpleAdapt(Context context, List<T> data, List pageData, List hotData, int mode) {
        this(context, data, mode);
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    /**
     * @param position index into mData
     */
    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * The row shown in MODE_LOADING: a centred progress bar.
     */
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        layout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new SimpleViewHolder(layout);
    }

    /**
     * The row shown in MODE_EMPTY: a centred "no data" text.
     */
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        return new SimpleViewHolder(createCenteredText(parent, "暂无数据"));
    }

    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * A footer row: by default a text telling a Footer's state.
     */
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        TextView textView = createCenteredText(parent, "");
        int padding = DisplayUtil.dip2px(parent.getContext(), 12);
        textView.setPadding(0, padding, 0, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SimpleViewHolder(textView);
    }

    private TextView createCenteredText(ViewGroup parent, String text) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff999999);
        textView.setText(text);
        return textView;
    }

    private RecyclerView.ViewHolder onCreateErrorNetViewHolder(ViewGroup parent) {
        TextView textView = createCenteredText(parent, "网络异常，点击重试");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnErrorNetListener != null) {
                    mOnErrorNetListener.onClickReload();
                }
            }
        });
        return new SimpleViewHolder(textView);
    }

    @Override
    public int getItemCount() {
        if (mData.isEmpty()) {
            return mMode == MODE_DATA ? 0 : 1;
        }
        return mData.size() + mFooters.size();
    }

    /**
     * MODE_DATA (1000) for a data row, TYPE_FOOTER for a footer, the mode for the single row of an
     * empty list.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.isEmpty()) {
            return mMode;
        }
        return position < mData.size() ? MODE_DATA : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case MODE_LOADING:
                return fillList(onCreateLoadingViewHolder(parent), parent);
            case MODE_EMPTY:
                return fillList(onCreateEmptyViewHolder(parent), parent);
            case MODE_ERROR_NET:
                return fillList(onCreateErrorNetViewHolder(parent), parent);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent);
            default:
                final RecyclerView.ViewHolder holder = onCreateDataViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && position < mData.size()) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }
                });
                return holder;
        }
    }

    /**
     * Gives a loading, empty or error row the list's width and its height less mHeadHeight.
     */
    private RecyclerView.ViewHolder fillList(RecyclerView.ViewHolder holder, ViewGroup parent) {
        int height = parent.getHeight() - mHeadHeight;
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case MODE_LOADING:
            case MODE_ERROR_NET:
                break;
            case MODE_EMPTY:
                onBindEmptyViewHolder(holder, position);
                break;
            case TYPE_FOOTER:
                Object footer = mFooters.get(position - mData.size());
                if (footer instanceof Footer && holder.itemView instanceof TextView) {
                    ((TextView) holder.itemView).setText(getFooterText((Footer) footer));
                }
                break;
            default:
                onBindDataViewHolder(holder, position);
                break;
        }
    }

    private String getFooterText(Footer footer) {
        switch (footer.getType()) {
            case 1:
                return "正在加载...";
            case 2:
                return "网络未连接";
            case 3:
                return "没有更多了";
            case 4:
                return "加载失败";
            default:
                return "";
        }
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the data; an empty list then shows the empty row.
     */
    public void setData(List<T> data) {
        setData(data, data == null || data.isEmpty() ? MODE_EMPTY : MODE_DATA);
    }

    /**
     * Replaces the data and sets the mode shown while the data is empty.
     */
    public void setData(List<T> data, int mode) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        mMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of data; a list still empty afterwards shows the empty row.
     */
    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        mMode = mData.isEmpty() ? MODE_EMPTY : MODE_DATA;
        notifyDataSetChanged();
    }

    /**
     * Sets what the list shows while it has no data.
     */
    public void changeMode(int mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Adds a footer row under the data (shown while there is data). Adding one already there only
     * rebinds it, e.g. after a Footer changed its type.
     */
    public void addFooter(Object footer) {
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
        }
        notifyDataSetChanged();
    }

    public void removeFooter(Object footer) {
        if (mFooters.remove(footer)) {
            notifyDataSetChanged();
        }
    }

    public void setmHeadHeight(int headHeight) {
        mHeadHeight = headHeight;
    }

    public void setOnErrorNetClickListener(RecycleViewClickInterface.OnErrorNetListener onErrorNetListener) {
        mOnErrorNetListener = onErrorNetListener;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
