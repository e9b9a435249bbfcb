/*
 * AccountManager calls onAccountRefreshed on every fragment of this type.
 */
package com.wellaren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actualites.pokemon.R;

public class BaseFragment extends Fragment {
	/** AccountManager has refreshed the accounts. */
	public void onAccountRefreshed() {
	}

	/** Replaces the content frame's fragment, with a back-stack entry. */
	protected final void open(BaseFragment fragment, Bundle args) {
		fragment.setArguments(args);
		// The fragment manager is the one that holds this fragment, and addToBackStack(null) lets
		// Back restore the replaced fragment.
		getFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack(null).commit();
	}
}
