/*
 * Builds the header view of the account card from accountName and accountEmail, so both must be
 * set before a(ViewGroup) runs; a null value shows as empty text.
 */
package com.wellaren.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actualites.pokemon.R;

/**
 * Header of the account card: the account's name and email.
 */
final class ForumAccountHeaderCard extends it.gmariotti.cardslib.library.a.e {
	final ForumAccountCardList cardList;
	String accountName;
	String accountEmail;

	ForumAccountHeaderCard(ForumAccountCardList cardList, Context context) {
		super(context);
		this.cardList = cardList;
	}

	@Override
	public final View a(ViewGroup parent) {
		// attachToRoot is false, so the caller adds the returned view to parent itself, and parent
		// only supplies layout parameters.
		View view = LayoutInflater.from(context).inflate(R.layout.forum_account_header, parent, false);
		((TextView) view.findViewById(R.id.account_name)).setText(accountName);
		((TextView) view.findViewById(R.id.account_email)).setText(accountEmail);
		return view;
	}
}
