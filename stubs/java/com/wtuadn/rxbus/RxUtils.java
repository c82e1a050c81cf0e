/*
 * Stand-in for RxBus's RxUtils (com.wtuadn:rxbus, RxJava 2): bindLifecycle gives AutoDispose's converter for
 * .as(...), which disposes the subscription when the LifecycleOwner reaches the given event (by default the
 * event that matches the state it was subscribed in, e.g. ON_DESTROY for a subscription made in onCreate).
 */
package com.wtuadn.rxbus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public final class RxUtils {

    private RxUtils() {
    }

    public static <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner owner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }

    public static <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner owner, Lifecycle.Event untilEvent) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, untilEvent));
    }
}
