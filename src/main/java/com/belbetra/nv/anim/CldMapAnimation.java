package com.belbetra.nv.anim;

import android.os.Handler;
import android.os.Looper;

import com.belbetra.navisdk.utils.CldNaviUtil;

/**
 * An animation of the map on the main looper: it starts after the given delay, runs mDuration ms
 * and then applies its end state (CldNaviUtil.isMapAniWorking holds while it runs); its listener
 * hears start and end.
 */
public abstract class CldMapAnimation {
	public interface ICldMapAnimationListener {
		void onAnimationStart(CldMapAnimation animation);

		void onAnimationEnd(CldMapAnimation animation);

		void onAnimationRepeat(CldMapAnimation animation);
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());
	public long mDuration;
	public ICldMapAnimationListener mListener;

	/** Starts after delay ms. */
	public void start(int delay) {
		handler.postDelayed(new Runnable() {
			public void run() {
				CldNaviUtil.isMapAniWorking = true;
				if (mListener != null) {
					mListener.onAnimationStart(CldMapAnimation.this);
				}
				handler.postDelayed(new Runnable() {
					public void run() {
						applyEnd();
						CldNaviUtil.isMapAniWorking = false;
						if (mListener != null) {
							mListener.onAnimationEnd(CldMapAnimation.this);
						}
					}
				}, mDuration);
			}
		}, delay);
	}

	/** Puts the map in the animation's end state. */
	protected abstract void applyEnd();
}
