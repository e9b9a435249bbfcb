/*
 * A single background task refreshes every module's account in turn, and then notifies the
 * activity's fragments on the main thread.
 */
package com.wellaren.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.AsyncTaskBase;

public final class AccountManager {
	/**
	 * Refreshes every account that the forum service holds in the background, then tells the
	 * activity's BaseFragments.
	 */
	public static void refreshAccount(final Activity activity) {
		final ForumService forumService = ((ApplicationContext) activity.getApplicationContext()).forumService;
		new AsyncTaskBase() {
			@Override
			protected Object doInBackground() {
				// Only modules already requested through getAccount are keys here; the results are
				// dropped because updateAccount has already copied any success into the held
				// account.
				for (Long moduleId : forumService.accounts.keySet()) {
					forumService.updateAccount(moduleId, "account");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (activity instanceof FragmentActivity) {
					// Fragments are notified even when refreshes failed, and the instanceof test
					// also skips null entries.
					for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
						if (fragment instanceof BaseFragment) {
							((BaseFragment) fragment).onAccountRefreshed();
						}
					}
				}
			}
		}.execute();
	}
}
