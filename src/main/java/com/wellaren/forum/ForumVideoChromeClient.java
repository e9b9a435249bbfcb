/*
 * Lets videos in the message WebView play full screen inside the hosting activity.
 * onShowCustomView moves the video view into the activity's custom frame, hides the main content
 * and action bar, forces landscape and sets the fullscreen window flag. onHideCustomView undoes
 * each step and tells the WebView through the stored callback. A non-null customView marks full
 * screen as active, so a second request while active is refused at once.
 */
package com.wellaren.forum;

import android.content.pm.ActivityInfo;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.actualites.pokemon.R;
import com.wellaren.context.ApplicationContext;

final class ForumVideoChromeClient extends WebChromeClient {
	final ForumMessageFragment fragment;
	private View customView;
	/**
	 * Fills the custom frame, centred.
	 */
	private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

	private ActionBarActivity activity;
	private CustomViewCallback viewCallback;
	private FrameLayout mainContent;
	private FrameLayout customFrame;
	private ApplicationContext appContext;
	private ProgressBar loadingView;

	public ForumVideoChromeClient(ForumMessageFragment fragment, ActionBarActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
		this.appContext = (ApplicationContext) this.activity.getApplicationContext();
	}

	@Override
	public final View getVideoLoadingProgressView() {
		// Created lazily once and reused for every video.
		if (this.loadingView == null) {
			this.loadingView = new ProgressBar(appContext);
		}

		return this.loadingView;
	}

	@Override
	public final void onHideCustomView() {
		// Does nothing unless a view is showing, so the frames and callback stored by
		// onShowCustomView are set here.
		if (this.customView != null) {
			this.customView.setVisibility(View.GONE);
			this.customFrame.removeView(this.customView);
			this.customView = null;
			this.customFrame.setVisibility(View.GONE);
			this.viewCallback.onCustomViewHidden();
			this.mainContent.setVisibility(View.VISIBLE);
			this.activity.getSupportActionBar().show();
			// UNSPECIFIED hands orientation back to the system after the forced landscape.
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			// Show the status bar back up
			this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		if (this.customView != null) {
			// Refused by calling the new callback straight away; the view already shown stays.
			callback.onCustomViewHidden();
		} else {
			// Both frames are looked up in the activity, which must contain main_content_frame and
			// main_custom_frame.
			mainContent = (FrameLayout) activity.findViewById(R.id.main_content_frame);
			customFrame = (FrameLayout) activity.findViewById(R.id.main_custom_frame);
			customFrame.addView(view, this.fullscreenParams);
			customView = view;
			viewCallback = callback;
			mainContent.setVisibility(View.GONE);
			this.activity.getSupportActionBar().hide();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// Hide the status bar
			this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			customFrame.setVisibility(View.VISIBLE);
			// Raised above its siblings so the video draws over the rest of the parent.
			customFrame.bringToFront();
		}
	}
}
