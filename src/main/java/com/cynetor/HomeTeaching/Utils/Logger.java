/*
 * Writes debug-level log messages only while Constants.isDebug is true.
 */
package com.cynetor.HomeTeaching.Utils;

import android.util.Log;

public class Logger {

	public static void Log(String tag, String msg) {
		if (Constants.isDebug) {
			Log.d(tag, msg);
		}
	}

}
