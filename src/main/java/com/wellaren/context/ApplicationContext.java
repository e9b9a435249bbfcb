/*
 * Builds the app-wide services once at process start: Gson reads assets/config.json into
 * appConfig, and then the file manager, settings, forum service and image loader are created.
 * Activities and fragments reach them by casting getApplicationContext().
 */
package com.wellaren.context;

import android.app.Application;

import com.google.gson.Gson;
import com.wellaren.manager.FileManager;
import com.wellaren.manager.ForumService;
import com.wellaren.manager.Settings;
import com.wellaren.model.AppConfig;
import com.wellaren.util.ImageLoader;

import java.io.IOException;
import java.io.InputStreamReader;

public class ApplicationContext extends Application {
	public AppConfig appConfig;
	public FileManager fileManager;
	public Settings settings;
	public ForumService forumService;
	public ImageLoader imageLoader;
	public String userAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			appConfig = new Gson().fromJson(new InputStreamReader(getAssets().open("config.json"), "UTF-8"), AppConfig.class);
		} catch (IOException ex) {
			// A missing or unreadable config aborts start-up instead of leaving appConfig null for
			// the forum service and the screens.
			throw new IllegalStateException(ex);
		}
		fileManager = new FileManager(this);
		settings = new Settings(this);
		forumService = new ForumService(appConfig);
		imageLoader = new ImageLoader(this);
		userAgent = System.getProperty("http.agent");
	}
}
