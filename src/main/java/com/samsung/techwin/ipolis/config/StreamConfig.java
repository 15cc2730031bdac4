/*
 * Describes how a stream should play: audio and auto-play flags given at construction (audio can
 * change later), and either live mode or a playback window. The playback window has a start time,
 * an optional seek time, an end time, a DST overlap flag and index, and a speed. The setters store
 * the calendars by reference, without copying them.
 */
package com.samsung.techwin.ipolis.config;

import java.util.GregorianCalendar;
import java.util.Locale;

public final class StreamConfig {
	private boolean isPlaybackMode = false;
	private boolean isAudioEnable = false;
	private boolean isAutoPlay = false;
	private GregorianCalendar startTime = null;
	private GregorianCalendar seekTime = null;
	private GregorianCalendar endTime = null;
	private boolean isDstOverlap = false;
	/**
	 * Until a playback mode is set, these defaults hold: no overlap index (-1) and speed 1.
	 */
	private int overlapIndex = -1;
	private int speed = 1;

	/**
	 * audio enable/disable, auto play
	 * 
	 * @param isAudioEnable
	 * @param isAutoPlay
	 */
	public StreamConfig(boolean isAudioEnable, boolean isAutoPlay) {

		this.isAudioEnable = isAudioEnable;
		this.isAutoPlay = isAutoPlay;
	}

	public void setAudioEnable(boolean enable) {
		this.isAudioEnable = enable;
	}

	public boolean isAudioEnable() {
		return isAudioEnable;
	}

	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	/**
	 * Clears only the playback flag; the start, seek and end times, the overlap data and the speed
	 * keep their earlier values and can still be read.
	 */
	public void setLiveMode() {
		isPlaybackMode = false;
	}

	public void setPlaybackMode(GregorianCalendar startTime, GregorianCalendar endTime, boolean isDstOverlap,
			int dstOverlapIndex, int speed) {
		GregorianCalendar.getInstance(Locale.ENGLISH);
		isPlaybackMode = true;
		this.startTime = startTime;
		// This overload always drops any seek time left from an earlier call, so getSeekTime()
		// returns null afterwards.
		this.seekTime = null;
		this.endTime = endTime;
		this.isDstOverlap = isDstOverlap;
		this.overlapIndex = dstOverlapIndex;
		this.speed = speed;
	}

	/**
	 * setPlaybackMode
	 * 
	 * @param seekTime
	 *            - null when not seeking
	 */
	public void setPlaybackMode(GregorianCalendar startTime, GregorianCalendar seekTime, GregorianCalendar endTime,
			boolean isDstOverlap, int dstOverlapIndex, int speed) {
		GregorianCalendar.getInstance(Locale.ENGLISH);
		isPlaybackMode = true;
		this.startTime = startTime;
		// Unlike the shorter overload, this one keeps the given seek time, which may be null.
		this.seekTime = seekTime;
		this.endTime = endTime;
		this.isDstOverlap = isDstOverlap;
		this.overlapIndex = dstOverlapIndex;
		this.speed = speed;
	}

	public boolean isPlaybackMode() {
		return isPlaybackMode;
	}

	public GregorianCalendar getStartTime() {
		GregorianCalendar.getInstance(Locale.ENGLISH);
		return startTime;
	}

	public GregorianCalendar getSeekTime() {
		GregorianCalendar.getInstance(Locale.ENGLISH);
		return seekTime;
	}

	public GregorianCalendar getEndTime() {
		GregorianCalendar.getInstance(Locale.ENGLISH);
		return endTime;
	}

	public boolean isDstOverlap() {
		return isDstOverlap;
	}

	public int getOverlapIndex() {
		return overlapIndex;
	}

	public int getSpeed() {
		return speed;
	}
}
