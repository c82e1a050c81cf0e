/*
 * Wraps one Android Toast made by makeText, the only way to get an instance; show() displays that
 * same toast.
 */
package com.belbetra.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message shown over the screen (android.widget.Toast).
 */
public class CldToast {
	private final Toast toast;

	private CldToast(Toast toast) {
		this.toast = toast;
	}

	public static CldToast makeText(Context context, String text, int duration) {
		return new CldToast(Toast.makeText(context, text, duration));
	}

	public void show() {
		toast.show();
	}
}
