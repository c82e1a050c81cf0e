package com.belbetra.ols.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/** Runs work on the main thread. */
public class CldToolKit {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void runOnMainThreadAsync(Runnable r) {
		MAIN.post(r);
	}

	/** Runs r on the main thread and returns once it has run. */
	public static void runOnMainThreadSync(final Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
