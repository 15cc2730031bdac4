package com.samsung.ipolis.util;

/**
 * Counts frames per second: update counts a frame, updateJustTime closes a second that has passed,
 * getFps gives the rate of the last closed second and reset starts over.
 */
public class FpsCalc {
	private TimeDelta mTime = new TimeDelta();
	private int miFrames = 0;
	private float mfFps = 0.0f;

	public void reset() {
		mTime.reset();
		miFrames = 0;
		mfFps = 0.0f;
	}

	public void update() {
		miFrames++;
		updateJustTime();
	}

	public void updateJustTime() {
		float delta = mTime.getTimeDelta();
		if (delta >= 1.0f) {
			mfFps = miFrames / delta;
			miFrames = 0;
			mTime.reset();
		}
	}

	public float getFps() {
		return mfFps;
	}
}
