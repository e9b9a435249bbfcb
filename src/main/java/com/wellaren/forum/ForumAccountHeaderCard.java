package com.wellaren.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actualites.pokemon.R;

/**
 * Header of the account card: the account's name, and its email when there is one.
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
		View view = LayoutInflater.from(context).inflate(R.layout.forum_account_header, parent, false);
		((TextView) view.findViewById(R.id.account_name)).setText(accountName);
		TextView emailView = (TextView) view.findViewById(R.id.account_email);
		emailView.setText(accountEmail);
		emailView.setVisibility(TextUtils.isEmpty(accountEmail) ? View.GONE : View.VISIBLE);
		return view;
	}
}
