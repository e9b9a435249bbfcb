/*
 * Names and places downloads: the folder is looked up on each call, prepare creates it, and the
 * other methods turn a download's headers into a file name and a file URI inside it.
 */
package com.wellaren.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Downloads go to the app's external files folder, under DIRECTORY_DOWNLOADS.
 */
public final class FileManager {
	private final Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	private File downloadFolder() {
		return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
	}

	public void prepare() {
		downloadFolder().mkdirs();
	}

	public String resolveFileName(String contentDisposition, String url, String mimeType) {
		return URLUtil.guessFileName(url, contentDisposition, mimeType);
	}

	public Uri resolveDestination(String fileName) {
		return Uri.fromFile(new File(downloadFolder(), fileName));
	}
}
