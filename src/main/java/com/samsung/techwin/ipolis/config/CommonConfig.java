/*
 * Holds shared integer codes for device model types and log levels, and one static log level that
 * starts at LOG_LEVEL_HIGH and that any caller can read or replace.
 */
package com.samsung.techwin.ipolis.config;

public final class CommonConfig {
	private CommonConfig() {
	}

	public static final int MODEL_UNKNOWN = -1;
	public static final int MODEL_DVR = 0;
	public static final int MODEL_NVR = 1;
	public static final int MODEL_NETWORK_CAMERA = 2;
	public static final int MODEL_ENCODER = 3;
	public static final int MODEL_SUNAPI = 4;

	public static final int LOG_LEVEL_LOW = 1;
	public static final int LOG_LEVEL_MEDIUM = 2;
	public static final int LOG_LEVEL_HIGH = 3;
	private static int sLogLevel = LOG_LEVEL_HIGH;

	/**
	 * Stores any int without a range check, so values outside 1 to 3 are kept as given.
	 */
	public static void setLogLevel(int logLevel) {
		sLogLevel = logLevel;
	}

	public static int getLogLevel() {
		return sLogLevel;
	}
}
