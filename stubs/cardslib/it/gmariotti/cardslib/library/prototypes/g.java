/*
 * Stand-in for cardslib's list item of a card-with-list (obfuscated name, not served): one row of
 * its card. Written for this app from its callers.
 */
package it.gmariotti.cardslib.library.prototypes;

public class g {
	protected final a_2 card;

	public g(a_2 card) {
		this.card = card;
	}

	/** The row was tapped. */
	public void a(android.view.View view) {
	}
}
