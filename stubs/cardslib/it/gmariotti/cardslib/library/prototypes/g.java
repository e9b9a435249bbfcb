/*
 * Stand-in for cardslib's row item of a card-with-list (obfuscated name, not served).
 */
package it.gmariotti.cardslib.library.prototypes;

public class g {
	protected final a_2 card;

	public g(a_2 card) {
		this.card = card;
	}

	public void a(android.view.View view) {
	}
}
