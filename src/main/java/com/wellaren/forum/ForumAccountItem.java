/*
 * The row's fields are package-private so the card list can fill them; action must be one of the
 * strings onAction tests for, such as SIGNIN or PROFILE, or a tap does nothing.
 */
package com.wellaren.forum;

import android.view.View;

/**
 * One row of the account card. A tap hands its action to the card's fragment.
 */
final class ForumAccountItem extends it.gmariotti.cardslib.library.prototypes.g {
	final ForumAccountCardList cardList;
	String label;
	String value;
	String action;
	int iconRes;

	ForumAccountItem(ForumAccountCardList cardList, it.gmariotti.cardslib.library.prototypes.a_2 card) {
		super(card);
		this.cardList = cardList;
	}

	@Override
	public final void a(View view) {
		cardList.fragment.onAction(action);
	}
}
