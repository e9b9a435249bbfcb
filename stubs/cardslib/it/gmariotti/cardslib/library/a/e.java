/*
 * Stand-in for cardslib's card header (obfuscated name, not served): a header that builds its own
 * view. Written for this app from its callers.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class e {
	protected final Context context;

	public e(Context context) {
		this.context = context;
	}

	public abstract View a(ViewGroup parent);
}
