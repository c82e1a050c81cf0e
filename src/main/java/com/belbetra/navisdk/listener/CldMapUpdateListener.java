package com.belbetra.navisdk.listener;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The guidance panels that cover the map, so the map keeps the car out from under them: the
 * portrait information panel, the half junction view (landscape and portrait) and the full one.
 */
public interface CldMapUpdateListener {
	Rect mapBoundPortrait = new Rect(), halfJvBoundLandscape = new Rect(), halfJvBoundPortrait = new Rect(),
			fullJvBound = new Rect();

	static void setMapBoundportrait(RelativeLayout layout) {
		bound(layout, mapBoundPortrait);
	}

	static void setHalfJvBound_landscape(ImageView view) {
		bound(view, halfJvBoundLandscape);
	}

	static void setHalfJvBound_portrait(ImageView view) {
		bound(view, halfJvBoundPortrait);
	}

	static void setFullJvBound(ImageView view) {
		bound(view, fullJvBound);
	}

	/** The view's place on screen once it is laid out. */
	static void bound(final View view, final Rect out) {
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				int[] at = new int[2];
				v.getLocationOnScreen(at);
				out.set(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
			}
		});
	}
}
