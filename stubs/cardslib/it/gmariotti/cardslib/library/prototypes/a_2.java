/*
 * Stand-in for cardslib's card-with-list (obfuscated name, not served): a card whose rows come
 * from a list: b() set-up, c() rows, d() row layout, a(g, View) binds a row, a() the header.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

	protected abstract void b();

	protected abstract List<g> c();

	public abstract int d();

	public abstract View a(g item, View view);

	protected abstract e a();

	/** Starts a new build, dropping the last one's rows. */
	protected final void o() {
		items.clear();
	}

	/** Builds the card's view: the header, then one inflated and bound row per item. */
	public final View p() {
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
