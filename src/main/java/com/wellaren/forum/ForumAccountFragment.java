/*
 * In onCreate the fragment takes the module's UserAccount from the forum service, and onCreateView
 * draws the card from it at once. Every onResume asks AccountManager to refresh all accounts,
 * which ends in onAccountRefreshed rebuilding the card from a new ForumAccountCardList. Row taps
 * arrive in onAction, and sign-in, sign-up and sign-out run on a background task that rebuilds the
 * card on success.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.actualites.pokemon.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.AccountManager;
import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.UserAccount;
import com.wellaren.task.AsyncTaskBase;

import java.util.Locale;

/**
 * Shows the account card of one forum and carries out the actions of its rows.
 */
public final class ForumAccountFragment extends BaseFragment {
	/**
	 * This is the same instance as in ForumService.accounts, so updates made there appear on the
	 * next rebuild without fetching it again.
	 */
	UserAccount account;
	ApplicationContext appContext;
	private long moduleId;
	private ScrollView cardFrame;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		account = appContext.forumService.getAccount(moduleId);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		cardFrame = new ScrollView(getActivity());
		onAccountRefreshed();
		return cardFrame;
	}

	@Override
	public final void onResume() {
		super.onResume();
		AccountManager.refreshAccount(getActivity());
	}

	@Override
	public final void onAccountRefreshed() {
		// Guards against calls from background tasks that finish after the fragment was detached,
		// when there is no activity to build views with.
		if (isAdded()) {
			// A ScrollView holds one child at most, so the old card must go before the new one is
			// added.
			cardFrame.removeAllViews();
			cardFrame.addView(new ForumAccountCardList(this, getActivity()).p());
		}
	}

	final void onAction(final String action) {
		if (action.equals("SIGNIN") || action.equals("SIGNUP")) {
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.forum_account_dialog, null);
			// Both dialogs use one layout; sign-in hides the email field, yet its text is still
			// read and sent.
			view.findViewById(R.id.email).setVisibility(action.equals("SIGNUP") ? View.VISIBLE : View.GONE);
			new AlertDialog.Builder(getActivity()).setTitle(action.equals("SIGNUP") ? R.string.sign_up : R.string.sign_in)
					.setView(view).setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateAccount(action, "userName", text(view, R.id.user_name), "email", text(view, R.id.email),
									"password", text(view, R.id.password));
						}
					}).show();
		} else if (action.equals("MESSAGE") || action.equals("CONVERSATION")) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", moduleId);
			// MESSAGE opens the INBOX box and CONVERSATION the box of that name, both in the list
			// fragment for this module.
			args.putString("ARG_BOX_ID", action.equals("MESSAGE") ? "INBOX" : "CONVERSATION");
			open(new ForumMessageListFragment(), args);
		} else if (action.equals("PROFILE")) {
			new AlertDialog.Builder(getActivity()).setTitle(R.string.profile)
					.setMessage(account.profile.userName + "\n" + account.profile.email)
					.setPositiveButton(android.R.string.ok, null).show();
		} else if (action.equals("SIGNOUT")) {
			updateAccount(action);
		}
	}

	private static String text(View view, int id) {
		return ((EditText) view.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Signs in, up or out in the background; the card then shows the account, or a toast the
	 * forum's refusal.
	 */
	private void updateAccount(final String action, final String... params) {
		new AsyncTaskBase() {
			@Override
			protected Object doInBackground() {
				// Locale.ROOT turns SIGNIN into signin in every locale; a Turkish locale would
				// otherwise produce a dotless ı. Names starting with sign make ForumService send a
				// POST.
				return appContext.forumService.updateAccount(moduleId, action.toLowerCase(Locale.ROOT), params);
			}

			@Override
			protected void onPostExecute(Object o) {
				ServiceResult<?> result = (ServiceResult<?>) o;
				if (result.success) {
					onAccountRefreshed();
				} else if (isAdded()) {
					Toast.makeText(getActivity(), result.errorMessage != null ? result.errorMessage
							: getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
