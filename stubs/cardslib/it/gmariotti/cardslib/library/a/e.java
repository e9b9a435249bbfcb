/*
 * Stand-in for cardslib's card header (obfuscated name, not served): it builds its own view.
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
