/*
 * Loads the next page of a forum box in the background and adds it to the list fragment.
 * onPreExecute shows the loading state, and doInBackground asks the forum service for page
 * pageIndex + 1 of size pageSize. onPostExecute runs only while the fragment is still attached; it
 * either appends the page and advances pageIndex or shows an error toast. The first successful
 * load creates the adapter with the dark or light card layout, and later loads call addAll on it.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.actualites.pokemon.R;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.manager.ServiceResult;

import java.util.List;

final class ForumMessageLoadTask extends AsyncTaskBase {
	final ForumMessageListFragment fragment;

	ForumMessageLoadTask(ForumMessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground() {
		return loadMessages();
	}
	
	@Override
	protected final void onPreExecute() {
		fragment.loadingView.setVisibility(View.GONE);
		fragment.showLoading();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object o) {
		ServiceResult<List<ForumMessage>> result = (ServiceResult<List<ForumMessage>>) o;
		
		// A fragment detached during the load is left untouched, since getString and getActivity
		// need it attached.
		if (fragment.isAdded()) {
			// On success pageIndex is incremented, so if it was 0 this load asked for page 1 and
			// the next load asks for page 2.
			if (result != null && result.success && result.data.size() >= 0) {
				// increase page index
				fragment.pageIndex++;

				// load
				if (fragment.adapter == null) {
					if (fragment.appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
						fragment.adapter = new ForumMessageAdapter(fragment, fragment.appContext, result.data, R.layout.forum_message_box_card_dark);
					} else {
						fragment.adapter = new ForumMessageAdapter(fragment, fragment.appContext, result.data, R.layout.forum_message_box_card_light);
					}
					fragment.listView.setAdapter(fragment.adapter);
				} else {
					fragment.adapter.addAll(result.data);
					if (fragment.listView.getAdapter() == null) {
						fragment.listView.setAdapter(fragment.adapter);
					}
				}

				// if size < max page size
				if (result.data.size() < fragment.pageSize) {
					// A short page ends paging: with pageSize 20, a page of 12 marks no more
					// messages, while a full 20 leaves more to load.
					fragment.setNoMoreMessages();
				}

				// remove footer
				if (!fragment.footerEnabled) {
					fragment.listView.removeFooterView(fragment.footerView);
				}

				// show or hide error page
				if (fragment.adapter != null && fragment.adapter.getCount() != 0) {
					// An empty adapter hides the list and shows loadingView instead, which also
					// serves as the error state below.
					fragment.listView.setVisibility(View.VISIBLE);
					fragment.loadingView.setVisibility(View.GONE);
				} else {
					fragment.listView.setVisibility(View.GONE);
					fragment.loadingView.setVisibility(View.VISIBLE);
				}

				// first page loaded
				if (fragment.pageIndex == 0) {
					// True only when pageIndex was -1 before this load, so the request asked for
					// page 0; the list then jumps to just below its header.
					fragment.listView.setSelectionAfterHeaderView();
				}

				fragment.onPageLoaded();
				fragment.updateFooter();

			} else {
				// show error
				fragment.listView.setVisibility(View.GONE);
				fragment.loadingView.setVisibility(View.VISIBLE);
				String errorMessage = fragment
						.getString(R.string.standard_error_message);
				if (result != null && result.errorMessage != null
						&& result.errorMessage.length() > 0) {
					// The service's own error text is preferred when non-empty; otherwise the
					// standard message is shown.
					errorMessage = result.errorMessage;
				}

				Toast.makeText(fragment.getActivity(),
						errorMessage,
						Toast.LENGTH_LONG).show();
			}
			// Runs after either branch, so after a success updateFooter is called twice.
			fragment.updateFooter();
		}
	}
	
	@Override
	protected final void onCancelled() {
	}
	
	private ServiceResult<List<ForumMessage>> loadMessages() {
		ServiceResult<List<ForumMessage>> result = null;
		try {
			int index = fragment.pageIndex + 1;

			// make web service call
			result = fragment.appContext.forumService.getMessages(fragment.moduleId, fragment.boxId, index, fragment.pageSize);
		} catch (Exception ex) {
			// Any exception is logged and null is returned, which onPostExecute treats as a
			// failure with the standard message.
			ErrorLogger.log(ex);
		}
		return result;
	}
}
