package com.wellaren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actualites.pokemon.R;

public class BaseFragment extends Fragment {
	/**
	 * Called on the main thread once AccountManager has refreshed the forum accounts.
	 */
	public void onAccountRefreshed() {
	}

	/**
	 * Puts the fragment in place of this one in the content frame, with a back-stack entry.
	 */
	protected final void open(BaseFragment fragment, Bundle args) {
		fragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack(null).commit();
	}
}
