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
import java.io.Reader;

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
			Reader reader = new InputStreamReader(getAssets().open("config.json"), "UTF-8");
			appConfig = new Gson().fromJson(reader, AppConfig.class);
			reader.close();
		} catch (IOException ex) {
			throw new IllegalStateException("assets/config.json can't be read", ex);
		}
		fileManager = new FileManager(this);
		settings = new Settings(this);
		forumService = new ForumService(appConfig);
		imageLoader = new ImageLoader(this);
		userAgent = System.getProperty("http.agent");
	}
}
