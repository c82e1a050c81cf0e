/*
 * Publishes a dialog's result to subscribers: showRx shows the dialog and returns the stream,
 * subclasses call rxNext with the result, and onDetach completes the stream.
 */
package com.solrilix.travel.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Dialog that emits its result through an Observable.
 */
public abstract class BaseRxDialog<T> extends BaseBinderDialog {

    private Observable<T> callback;

    {
        // Each instance gets its own PublishSubject, which delivers only values emitted after a
        // subscriber attaches.
        callback = PublishSubject.create();
    }

    public void rxNext(T t) {
        ((PublishSubject<T>) callback).onNext(t);
    }

    public Observable<T> showRx(FragmentActivity fragmentActivity) {
        show(fragmentActivity);
        return callback;
    }

    public Observable<T> showRx(Context context) {
        // Any other Context is not shown, yet the stream is still returned.
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context));
        }
        return callback;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((PublishSubject<T>) this.callback).onComplete();
        callback = null;
    }
}
