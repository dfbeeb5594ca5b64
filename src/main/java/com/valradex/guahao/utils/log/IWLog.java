/*
 * Forwards info-level messages straight to android.util.Log under the given tag.
 */
package com.valradex.guahao.utils.log;

import android.util.Log;

public class IWLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
