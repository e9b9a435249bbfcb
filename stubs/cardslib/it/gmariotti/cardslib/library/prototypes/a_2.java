/*
 * Stand-in for cardslib's card-with-list prototype, which is not served under this obfuscated
 * name: a card whose rows come from a list of items. Written for this app from its callers.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.e;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 {
	protected final Context v;
	private final List<g> items = new ArrayList<g>();

	public a_2(Context context) {
		v = context;
	}

	/** Set-up, run at the start of each build. */
	protected abstract void b();

	/** The rows, in display order. */
	protected abstract List<g> c();

	/** The row layout. */
	public abstract int d();

	/** Binds an item to its inflated row. */
	public abstract View a(g item, View view);

	/** The header. */
	protected abstract e a();

	/** Starts a new build, dropping the last one's rows. */
	protected final void o() {
		items.clear();
	}

	/** Builds the card's view: the header, then one inflated and bound row per item. */
	public final View p(ViewGroup parent) {
		b();
		LinearLayout card = new LinearLayout(v);
		card.setOrientation(LinearLayout.VERTICAL);
		card.addView(a().a(card));
		items.addAll(c());
		for (final g item : items) {
			View row = a(item, LayoutInflater.from(v).inflate(d(), card, false));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					item.a(view);
				}
			});
			card.addView(row);
		}
		return card;
	}
}
