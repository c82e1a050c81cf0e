/*
 * Holds the view a screen attaches and tracks the RxJava subscriptions the presenter adds.
 * Detaching drops the event-bus registration, when the subclass enables it, and disposes
 * outstanding requests. setView must be called first, since it triggers onAttached.
 */
package com.solrilix.travel.ui2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<V>
{
    protected V mView;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter()
    {
    }

    public void setView(V view)
    {
        this.mView = view;
        onAttached();
    }

    public void onAttached()
    {
        if (enabledEventBus())
        {
            EventBus.getDefault().register(this);
        }
    }

    public void onDetached()
    {
        if (enabledEventBus())
        {
            EventBus.getDefault().unregister(this);
        }
        cancelRequest();
    }

    public void onBackPressedLast()
    {

    }

    public void addDisposable(Disposable disposable)
    {
        // Created lazily. After onDetached clears it the field is null again, so the next call
        // starts a fresh container.
        if (mCompositeDisposable == null)
        {
            mCompositeDisposable = new CompositeDisposable();
        }

        if (mCompositeDisposable.isDisposed())
        {
            return;
        }
        mCompositeDisposable.add(disposable);
    }

    private void cancelRequest()
    {
        if (mCompositeDisposable != null)
        {
            // clear disposes every held subscription, and then the field is reset so the old
            // container is not reused.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    //是否启用eventBus，注册、取消放在onAttached和onDetached中
    public abstract boolean enabledEventBus();
}
