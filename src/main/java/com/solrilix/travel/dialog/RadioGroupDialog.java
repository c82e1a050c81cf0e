/*
 * Shows a bottom-anchored dialog that lists items of type T in a RecyclerView and reports the row
 * the user taps. The static factories put either a String list or a Parcelable list into the
 * arguments Bundle, initArgs reads it back into select, and getView builds the adapter over that
 * list. A row tap first pushes the row index to the subject returned by getIndexCallback, then
 * passes the item to rxNext and closes the dialog. The cancel button closes the dialog without
 * doing either.
 */
package com.solrilix.travel.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.view.DividerDecoration;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.BaseSimpleAdapt;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadioGroupDialog<T> extends BaseRxDialog<T> {
    /**
     * Example: with select ["A","B","C"], tapping the second row emits 1 on the index subject,
     * then "B" through rxNext, and then cancels.
     */
    private final RecycleViewClickInterface.OnItemClickListener itemListener = new RecycleViewClickInterface.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (mIndexCallback != null)
                ((PublishSubject<Integer>) mIndexCallback).onNext(position);
            rxNext(select.get(position));
            cancel();
        }
    };
    @BindView(R.id.recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.btn_esc_select_radio)
    Button vBtnEscSelectRadio;
    private List<T> select;
    /**
     * Created when the dialog is constructed, so callers can subscribe through getIndexCallback
     * before the dialog is shown; the item listener casts it back to PublishSubject to emit.
     */
    private Observable<Integer> mIndexCallback = PublishSubject.create();

    public static RadioGroupDialog<String> create(String[] strings) {
        // Copies into a new ArrayList because Bundle.putStringArrayList takes an ArrayList, and
        // Arrays.asList returns a fixed-size List.
        return create(new ArrayList<String>(Arrays.asList(strings)));
    }

    public static RadioGroupDialog<String> create(ArrayList<String> strings) {
        RadioGroupDialog<String> dialog = new RadioGroupDialog<>();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("stringList", strings);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static <T extends Parcelable> RadioGroupDialog<T> create(T[] list) {
        ArrayList<T> ts = new ArrayList<>(Arrays.asList(list));
        return createByParcelable(ts);
    }

    public static <T extends Parcelable> RadioGroupDialog<T> createByParcelable(ArrayList<T> list) {
        RadioGroupDialog<T> dialog = new RadioGroupDialog<>();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initArgs(Bundle bundle) {
        // Both keys are read. If the Bundle carries the String list, that list wins; otherwise the
        // Parcelable list is used; with neither, select keeps its previous value, which is null on
        // a new instance.
        ArrayList list = bundle.getParcelableArrayList("list");
        ArrayList listStr = bundle.getStringArrayList("stringList");
        if (listStr != null) {
            select = (List<T>) listStr;
        } else if (list != null) {
            select = (List<T>) list;
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate returns the container itself, so binding and the
        // returned view both refer to the container that now holds the inflated layout.
        View view = inflater.inflate(R.layout.dialog_radio_group, container, true);
        bindButterKnife(view);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        vRecyclerView.addItemDecoration(new DividerDecoration(container.getContext()));
        Adapter<T> adapter = new Adapter<>(getActivity(), select, 1000);
        adapter.setOnItemClickListener(itemListener);
        vRecyclerView.setAdapter(adapter);
        return view;
    }

    public Observable<Integer> getIndexCallback() {
        return mIndexCallback;
    }

    @OnClick(R.id.btn_esc_select_radio)
    public void onViewClicked() {
        cancel();
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.AnimationDialogBottom;
    }


    static class Adapter<T> extends BaseSimpleAdapt<T> {
        public Adapter(Context mContext, List<T> mData, int itemCount) {
            super(mContext, mData, itemCount);
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_simple_array_center, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((ViewHolder) viewHolder).vTvName.setText(String.valueOf(getData().get(i)));
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvName)
            TextView vTvName;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
