/*
 * Reads wifi_only from the default shared preferences on every call, so a change applies at once;
 * it is false when unset.
 */
package com.wellaren.manager;

import android.content.Context;
import android.preference.PreferenceManager;

public final class Settings {
	private final Context context;

	public Settings(Context context) {
		this.context = context;
	}

	public boolean isWifiOnly() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wifi_only", false);
	}
}
