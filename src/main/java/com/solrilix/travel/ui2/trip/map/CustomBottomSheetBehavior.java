package com.solrilix.travel.ui2.trip.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * A BottomSheetBehavior whose scrolling child can be chosen. The material behavior takes the first
 * scrollable view it finds in the sheet on every layout and follows only that one; a sheet with
 * two lists (RouteMapActivity's days and stops) instead names the list under the finger with
 * setNestedScrollingChildRef, so dragging either list moves the sheet the same way.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * The material behavior's own reference to its scrolling child; it has no setter.
     */
    private static Field childRefField;

    private WeakReference<View> nestedScrollingChild;

    public CustomBottomSheetBehavior() {
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of a sheet laid out in a CoordinatorLayout with this behavior.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof CustomBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with CustomBottomSheetBehavior");
        }
        return (CustomBottomSheetBehavior<V>) behavior;
    }

    /**
     * Makes child the view whose scrolling the sheet follows, until another is set.
     */
    public void setNestedScrollingChildRef(View child) {
        nestedScrollingChild = new WeakReference<>(child);
        applyNestedScrollingChild();
    }

    /**
     * The material behavior picks its scrolling child again on each layout, so the chosen one is
     * put back afterwards.
     */
    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (nestedScrollingChild != null) {
            applyNestedScrollingChild();
        }
        return handled;
    }

    private void applyNestedScrollingChild() {
        try {
            if (childRefField == null) {
                childRefField = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
                childRefField.setAccessible(true);
            }
            childRefField.set(this, nestedScrollingChild);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("BottomSheetBehavior has no nestedScrollingChildRef", e);
        }
    }
}
