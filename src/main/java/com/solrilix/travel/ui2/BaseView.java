/*
 * Operations a presenter may call on any screen: progress dialog, context, lifecycle owner.
 */
package com.solrilix.travel.ui2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public interface BaseView {


    void showDialog();

    void canDialog();

    Context getContext();

    LifecycleOwner LifecycleOwner();
}
