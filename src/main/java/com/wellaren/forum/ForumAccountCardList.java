/*
 * Builds the account menu for a forum fragment: a header plus a list of tappable rows. c() decides
 * which rows exist from the fragment's account on every call. Signed-out users get sign in, and
 * sign up when the forum config allows it; signed-in users get messages and conversations when
 * permitted, then profile and sign out. Each row is a ForumAccountItem with a label, an action tag
 * and an icon, and a(card, view) copies those into a row layout whose dark or light variant d()
 * picks from the theme.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actualites.pokemon.R;
import com.wellaren.model.forum.UserAccount;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountCardList extends it.gmariotti.cardslib.library.prototypes.a_2 {
	
	/**
	 * Supplies the account, string resources and theme config; every builder reads
	 * fragment.account afresh, so rows and header follow the current sign-in state.
	 */
	final ForumAccountFragment fragment;
	private List<it.gmariotti.cardslib.library.prototypes.g> cards;

	public ForumAccountCardList(ForumAccountFragment fragment, Context context) {
		super(context);

		this.fragment = fragment;
	}

	@Override
	protected final void b() {
		o();
	}

	@Override
	protected final List<it.gmariotti.cardslib.library.prototypes.g> c() {
		// A new list on each call, so rows from an earlier sign-in state never linger.
		cards = new ArrayList<it.gmariotti.cardslib.library.prototypes.g>();
		
		if (!fragment.account.isSignedIn()) {
			ForumAccountItem card = new ForumAccountItem(this, this);
			card.label = fragment.getString(R.string.sign_in);
			card.action = "SIGNIN";
			card.iconRes = R.drawable.ic_person_grey600_18dp;
			cards.add(card);
		}
		
		if (!fragment.account.isSignedIn()) {
			// The flag must be exactly the string "1"; a null config, a null flag, "0" or "true"
			// all leave sign up out. A signed-out user therefore sees one or two rows, and a
			// signed-in user two to four.
			UserAccount account = fragment.account;
			// sign up is offered only when the forum allows registration
			if (account.config != null && account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1")) {
				ForumAccountItem card = new ForumAccountItem(this, this);
				card.label = fragment.getString(R.string.sign_up);
				card.action = "SIGNUP";
				card.iconRes = R.drawable.ic_person_grey600_18dp;
				cards.add(card);
			}
		}
		
		if (fragment.account.isSignedIn() && fragment.account.canViewPersonalMessages()) {
			ForumAccountItem card = new ForumAccountItem(this, this);
			card.label = fragment.getString(R.string.messages);
			card.action = "MESSAGE";
			card.iconRes = R.drawable.ic_message_grey600_18dp;
			cards.add(card);
		}
		
		if (fragment.account.isSignedIn() && fragment.account.canViewConversations()) {
			ForumAccountItem card = new ForumAccountItem(this, this);
			card.label = fragment.getString(R.string.conversations);
			card.action = "CONVERSATION";
			card.iconRes = R.drawable.ic_message_grey600_18dp;
			cards.add(card);
		}
		
		if (fragment.account.isSignedIn()) {
			ForumAccountItem card = new ForumAccountItem(this, this);
			card.label = fragment.getString(R.string.profile);
			card.action = "PROFILE";
			card.iconRes = R.drawable.ic_account_circle_grey600_48dp;
			cards.add(card);
		}
		
		if (fragment.account.isSignedIn()) {
			ForumAccountItem card = new ForumAccountItem(this, this);
			card.label = fragment.getString(R.string.sign_out);
			card.action = "SIGNOUT";
			card.iconRes = R.drawable.ic_person_grey600_18dp;
			cards.add(card);
		}
		
		return cards;
	}
	
	@Override
	public final int d() {
		// Only the exact string "DARK" selects the dark row layout; any other value, including
		// "dark", gets the light one.
		return fragment.appContext.appConfig.theme.PrimaryBgColor.equals("DARK") ? R.layout.forum_account_cardwithlist_item_dark : R.layout.forum_account_cardwithlist_item_light;
	}
	
	@Override
	public final View a(it.gmariotti.cardslib.library.prototypes.g card, View view) {
		TextView labelView = (TextView) view.findViewById(R.id.row_label);
		TextView valueView = (TextView) view.findViewById(R.id.row_value);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		
		// The cast holds for every row c() builds, since it adds only ForumAccountItem objects.
		ForumAccountItem item = (ForumAccountItem) card;
		labelView.setText(item.label);
		valueView.setText(item.value);
		iconView.setImageResource(item.iconRes);
		// Alpha 200 of 255 makes a tint about 78% opaque, applied to every icon whatever the
		// theme.
		iconView.setColorFilter(Color.argb(200, 60, 178, 239));
		
		return view;
	}

	@Override
	protected final it.gmariotti.cardslib.library.a.e a() {
		ForumAccountHeaderCard headerCard = new ForumAccountHeaderCard(this, v);

		// Name and email are shown only when signed in with a non-empty user name; otherwise the
		// generic account label is used and the email is left unset.
		if (fragment.account.isSignedIn() && !TextUtils.isEmpty(fragment.account.profile.userName)) {
			headerCard.accountName = fragment.account.profile.userName;
			headerCard.accountEmail = fragment.account.profile.email;
		} else {
			headerCard.accountName = fragment.getString(R.string.account);
		}

		return headerCard;
	}
}
