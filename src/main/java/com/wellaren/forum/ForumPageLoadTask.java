/*
 * onPreExecute hides the error view and shows the progress bar, doInBackground asks the forum
 * service, and onPostExecute renders the message or shows the error text. On success the progress
 * bar stays up until ForumWebViewClient.onPageFinished hides it.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.actualites.pokemon.R;
import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ErrorLogger;

/**
 * Fetches the fragment's message in the background and shows it in the WebView: subject, sender,
 * then the content, in the theme's text colour. A failure shows the error view.
 */
final class ForumPageLoadTask extends AsyncTaskBase {
	final ForumMessageFragment fragment;
	private final WebView webView;

	ForumPageLoadTask(ForumMessageFragment fragment, WebView webView) {
		this.fragment = fragment;
		this.webView = webView;
	}

	@Override
	protected final void onPreExecute() {
		fragment.errorView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Object doInBackground() {
		try {
			return fragment.appContext.forumService.getMessage(fragment.moduleId, fragment.boxId, fragment.messageId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object o) {
		ServiceResult<ForumMessage> result = (ServiceResult<ForumMessage>) o;
		// A fragment detached in the meantime has no resources or views left to update.
		if (!fragment.isAdded()) {
			return;
		}
		if (result != null && result.success) {
			ForumMessage message = result.data;
			fragment.message = message;
			int textColor = fragment.getResources().getColor(fragment.appContext.appConfig.theme.PrimaryBgColor.equals("DARK")
					? R.color.main_text_dark : R.color.main_text_light);
			// Masking drops the alpha byte, so 0xFF212121 becomes #212121. Subject and sender are
			// HTML-escaped, while content goes in as markup.
			String html = "<html><body style=\"color:" + String.format("#%06X", 0xFFFFFF & textColor) + "\">"
					+ "<h3>" + TextUtils.htmlEncode(String.valueOf(message.subject)) + "</h3>"
					+ "<p><b>" + TextUtils.htmlEncode(String.valueOf(message.userName)) + "</b></p>"
					+ "<div>" + message.content + "</div></body></html>";
			// The base URL lets relative links and images in the content resolve.
			webView.loadDataWithBaseURL(fragment.baseUrl, html, "text/html", "UTF-8", null);
		} else {
			fragment.progressBar.setVisibility(View.GONE);
			fragment.errorView.setText(result != null && !TextUtils.isEmpty(result.errorMessage)
					? result.errorMessage : fragment.getString(R.string.standard_error_message));
			fragment.errorView.setVisibility(View.VISIBLE);
		}
	}
}
