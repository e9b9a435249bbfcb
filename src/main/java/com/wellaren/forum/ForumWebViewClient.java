/*
 * Pairs with ForumPageLoadTask: the progress bar that the task shows is hidden when the page
 * finishes, and link loads are sorted by their scheme.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) links in the WebView, so that downloads and video reach the page's handlers, and
 * hands other schemes to an app that can open them.
 */
final class ForumWebViewClient extends WebViewClient {
	final ForumMessageFragment fragment;
	private final ActionBarActivity activity;

	ForumWebViewClient(ForumMessageFragment fragment, ActionBarActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// Returning false lets the WebView load the page itself.
			return false;
		}
		// Other schemes, such as mailto:, go to an app only when canOpenUrl agrees; returning true
		// in either case keeps the WebView from loading them.
		if (ForumMessageFragment.canOpenUrl(activity, url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		return true;
	}
}
