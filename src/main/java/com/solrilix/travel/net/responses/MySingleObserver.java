package com.solrilix.travel.net.responses;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that takes only the first value of a stream (a dialog's choice, a location fix, a
 * response): it hands that value to onSingleNext and then disposes its subscription. Errors are
 * dropped unless a subclass overrides onError.
 */
public abstract class MySingleObserver<T> implements Observer<T> {

    private Disposable mDisposable;

    public abstract void onSingleNext(T t);

    /**
     * Subclasses that override this must call super, which keeps the subscription for disposal.
     */
    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
        mDisposable.dispose();
        onSingleNext(t);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
