package com.samsung.ipolis.util;

import android.os.SystemClock;

/**
 * Seconds passed since the last reset (or since creation).
 */
public class TimeDelta {
	/**
	 * elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
	 */
	private long mStart = SystemClock.elapsedRealtime();

	public void reset() {
		mStart = SystemClock.elapsedRealtime();
	}

	public float getTimeDelta() {
		return (SystemClock.elapsedRealtime() - mStart) / 1000.0f;
	}
}
