package com.engine.sdk.library.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a WheelView as text: one view per item, either a plain TextView or a layout (setItemResource)
 * whose text view (setItemTextResource) shows the item's text.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private int itemResourceId;
    private int itemTextResourceId;
    private int currentIndex;
    /** The text views this adapter has made, in the order made. */
    private final ArrayList<View> arrayList = new ArrayList<>();
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /**
     * A layout for each item instead of a plain TextView.
     */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /**
     * The id of the text view in the item layout.
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The index of the item the owner has chosen; the owner keeps it in step with the wheel.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ArrayList<View> getArrayList() {
        return arrayList;
    }

    /**
     * The view of item index, made anew or from convertView.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemResourceId != 0
                    ? LayoutInflater.from(context).inflate(itemResourceId, parent, false)
                    : new TextView(context);
            TextView textView = getTextView(view);
            if (itemResourceId == 0) {
                configureTextView(textView);
            }
            arrayList.add(textView);
        }
        CharSequence text = getItemText(index);
        getTextView(view).setText(text != null ? text : "");
        return view;
    }

    private TextView getTextView(View itemView) {
        return itemTextResourceId != 0 ? (TextView) itemView.findViewById(itemTextResourceId) : (TextView) itemView;
    }

    /**
     * Styles a plain TextView item (items from a layout keep the layout's style).
     */
    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setLines(1);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
    }

    /**
     * The items have changed: the wheels showing this adapter show them again.
     */
    public void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
