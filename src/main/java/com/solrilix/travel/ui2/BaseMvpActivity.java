/*
 * Base activity for screens split into a view and a presenter. onCreate binds views, calls
 * initView, builds the presenter named by the subclass's type argument, then calls bindView, so
 * subclasses can use mPresenter only from bindView on. The presenter gets this activity as its
 * view and is detached in onDestroy. Back presses reach the presenter first, and the dialog and
 * context helpers let the activity meet the view interface.
 */
package com.solrilix.travel.ui2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import butterknife.ButterKnife;

import com.lanlaza.InstanceFactory;
import com.engine.sdk.utils.DialogUtils;
import com.solrilix.travel.base.BaseActivity;

import java.lang.reflect.ParameterizedType;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity
{

	public P mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		initView();
		initPresenter();
		bindView(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	protected void initPresenter()
	{
		// A presenter is built only when this is a BaseView and the direct superclass is
		// parameterized. For example, CouponDetailActivity extends
		// BaseMvpActivity<CouponDetailPresenter> yields CouponDetailPresenter; in any other case
		// mPresenter stays null.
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
	public <T> T getInstance(Class cls)
	{
		try
		{
			// Any creation failure is printed and returned as null instead of being thrown.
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
	protected boolean isNavigationBar()
	{
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mPresenter != null)
		{
			mPresenter.onDetached();
		}
	}

	@Override
	public void onBackPressed()
	{
		if (mPresenter != null)
		{
			// The presenter hook runs before super so it reacts while the activity is still
			// active.
			mPresenter.onBackPressedLast();
		}
		super.onBackPressed();
	}

	public void showDialog()
	{
		DialogUtils.showProgressDialog(this);
	}

	public void canDialog()
	{
		DialogUtils.dismissProgressDialog();

	}

	public LifecycleOwner LifecycleOwner()
	{
		return this;
	}

	public Context getContext()
	{
		return this;
	}
}
