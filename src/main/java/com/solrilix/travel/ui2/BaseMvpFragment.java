/*
 * Fragment counterpart of the activity base. process runs initView, builds the presenter from the
 * subclass's type argument, then runs bindView, so mPresenter is usable from bindView onward. The
 * presenter gets this fragment as its view and is detached in onDestroyView, which unregisters it
 * and cancels its pending work when the fragment's views go away rather than when it leaves its
 * host. Back presses are handed to the host activity.
 */
package com.solrilix.travel.ui2;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.lanlaza.InstanceFactory;
import com.engine.sdk.utils.DialogUtils;
import com.solrilix.travel.base.BaseFragment;

import java.lang.reflect.ParameterizedType;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment
{

    protected P mPresenter;

    @Override
    protected void process(Bundle savedInstanceState)
    {
        initView();
        initPresenter();
        bindView(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected void initPresenter()
    {
        // As in the activity, the presenter is built only when this fragment is a BaseView and its
        // direct superclass carries a type argument; otherwise mPresenter stays null.
        if (this instanceof BaseView && getClass().getGenericSuperclass() instanceof ParameterizedType && ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments().length > 0)
        {
            mPresenter = (P) getInstance((Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            if (mPresenter != null)
            {
                mPresenter.setView(this);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T getInstance(Class cls)
    {
        try
        {
            return (T) InstanceFactory.create(cls);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract void bindView(Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mPresenter != null)
        {
            mPresenter.onDetached();
        }
    }

    public void onBackPressed()
    {
        // Does nothing while the fragment has no host activity.
        if(getBaseActivity()!=null)
        {
            getBaseActivity().onBackPressed();
        }
    }


    public void showDialog()
    {
        DialogUtils.showProgressDialog(getContext());
    }

    public void canDialog()
    {
        DialogUtils.dismissProgressDialog();

    }

    public LifecycleOwner LifecycleOwner()
    {
        return this;
    }

}
