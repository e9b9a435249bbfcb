/*
 * Only ACTION_UP requests focus, and only when the view does not already have it.
 */
package com.wellaren.forum;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap gives the WebView focus, so that the page's fields take input.
 */
final class ForumTouchListener implements View.OnTouchListener {
	final ForumMessageFragment fragment;

	ForumTouchListener(ForumMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !view.hasFocus()) {
			view.requestFocus();
		}
		// Returning false leaves the event to the view, so scrolling and link taps still work.
		return false;
	}
}
