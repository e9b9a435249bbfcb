/*
 * Gson fills these fields by name, so the field names, capitals included, must match the JSON
 * keys.
 */
package com.wellaren.model;

/** assets/config.json */
public final class AppConfig {
	public Theme theme;
	public Module forum;

	public static final class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}

	public static final class Module {
		public long id;
		public String url;
	}
}
