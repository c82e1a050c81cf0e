package com.solrilix.travel.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrilix.travel.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Centered dialog with a message and cancel / ok buttons. Ok emits through showRx, cancel through
 * getCancelCallback; either closes the dialog.
 */
public class CommonTwoBtnDialog extends BaseRxDialog<Object> {

    private final PublishSubject<Object> cancelCallback = PublishSubject.create();
    private String msg;
    private String okText;

    public static CommonTwoBtnDialog create(String msg) {
        return create(msg, null);
    }

    /**
     * okText replaces the ok button's label; null keeps "确定".
     */
    public static CommonTwoBtnDialog create(String msg, String okText) {
        CommonTwoBtnDialog dialog = new CommonTwoBtnDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("okText", okText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        msg = bundle.getString("msg");
        okText = bundle.getString("okText");
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_common_two_btn, container, true);
        ((TextView) view.findViewById(R.id.tv_common_two_btn_msg)).setText(msg);
        TextView ok = view.findViewById(R.id.tv_common_two_btn_ok);
        if (okText != null) {
            ok.setText(okText);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxNext(Boolean.TRUE);
                cancel();
            }
        });
        view.findViewById(R.id.tv_common_two_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCallback.onNext(Boolean.TRUE);
                cancel();
            }
        });
        return view;
    }

    /**
     * Emits when the user taps cancel. Subscribe before the user can tap, as with showRx.
     */
    public Observable<Object> getCancelCallback() {
        return cancelCallback;
    }

    /**
     * Keeps a setCancelable(false) made by the caller before showing; the base class would
     * otherwise reset it when it builds the dialog.
     */
    @Override
    protected boolean getCanceledOnTouchOutside() {
        return isCancelable();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelCallback.onComplete();
    }
}
