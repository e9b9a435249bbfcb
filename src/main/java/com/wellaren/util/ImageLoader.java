/*
 * A thin wrapper around Universal Image Loader's global instance.
 */
package com.wellaren.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images into views through Universal Image Loader.
 */
public final class ImageLoader {
	public ImageLoader(Context context) {
		// Initialising the global instance must come before any display call; ApplicationContext
		// builds this wrapper at start-up.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public void display(String url, ImageView imageView, DisplayImageOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
