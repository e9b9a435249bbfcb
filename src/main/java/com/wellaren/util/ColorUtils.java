/*
 * Picks black or white text to contrast with a given colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	/**
	 * White on a dark colour, black on a light one, by perceived brightness (0 to 255).
	 */
	public static int getContrastColor(int color) {
		// For #3F51B5: (299·63 + 587·81 + 114·181)/1000 = 87, which is below 128, so the result is
		// white.
		int brightness = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
		return brightness < 128 ? Color.WHITE : Color.BLACK;
	}
}
