/*
 * Runs the SDK's background work: one-off tasks go to a cached pool that grows as needed, and
 * delayed or repeating tasks go to a two-thread scheduler, timed in milliseconds.
 */
package com.belbetra.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background threads: a pool for one-off work and a scheduler for timers (delays in ms).
 */
public class CldTask {
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);

	public static void execute(Runnable r) {
		pool.execute(r);
	}

	@SuppressWarnings("unchecked")
	public static ScheduledFuture<Object> schedule(Runnable r, long delay) {
		return (ScheduledFuture<Object>) timer.schedule(r, delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * At a fixed rate, runs start period ms apart, and a run that throws stops every later run.
	 */
	@SuppressWarnings("unchecked")
	public static ScheduledFuture<Object> schedule(Runnable r, int delay, int period) {
		return (ScheduledFuture<Object>) timer.scheduleAtFixedRate(r, delay, period, TimeUnit.MILLISECONDS);
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
