/*
 * Turns a download started inside the message WebView into a system download. Before Gingerbread,
 * where DownloadManager is absent, it only hands the URL to any app that can view it. Otherwise it
 * asks the app's file manager for a file name and destination, builds a request that honours the
 * Wi-Fi-only setting and shows a notification, enqueues it and toasts the file name.
 */
package com.wellaren.forum;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.actualites.pokemon.R;

final class ForumDownloadListener implements DownloadListener {
	final ForumMessageFragment fragment;
	
	ForumDownloadListener(ForumMessageFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimeType, long contentLength) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			fragment.startActivity(intent);
		} else {
			fragment.appContext.fileManager.prepare();
			
			// service
			DownloadManager downloadManager = (DownloadManager) fragment.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
			
			// get fileName
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			String fileName = fragment.appContext.fileManager.resolveFileName(null, url, mimeType);
			
			// local destination
			Uri destinationUri = fragment.appContext.fileManager.resolveDestination(fileName);
			request.setDestinationUri(destinationUri);

			// set notification
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// This visibility setting exists from Honeycomb; older releases use
				// setShowRunningNotification, which covers only the running download.
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setShowRunningNotification(true);
			}
			
			// network type
			if (fragment.appContext.settings.isWifiOnly()) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			} else {
				// Without Wi-Fi-only, the two network flags are ORed so either network may carry
				// the download; roaming is refused in both cases.
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			}

			request.setAllowedOverRoaming(false);
			// The notification shows the resolved file name as title and the source URL as
			// description.
			request.setTitle(fileName);
			request.setDescription(url);
			request.setMimeType(mimeType);
			
			// queue
			downloadManager.enqueue(request);
			
			// Show toast
			Toast.makeText(fragment.appContext, fragment.getString(R.string.downloading) + ": " + fileName, Toast.LENGTH_LONG).show();
		}
	}
}
