/*
 * Logs under the tag Forum; String.valueOf turns a null message into the text null.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
	public static void log(Exception ex) {
		Log.e("Forum", String.valueOf(ex.getMessage()), ex);
	}
}
