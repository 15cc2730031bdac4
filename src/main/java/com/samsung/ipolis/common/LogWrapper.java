package com.samsung.ipolis.common;

import android.util.Log;

/**
 * Log calls routed through one place.
 */
public class LogWrapper {

	/**
	 * Tag and message go to Log.w unchanged; nothing is filtered or added.
	 */
	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
