package com.wellaren.forum;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one message row, kept in the row's tag.
 */
final class MessageViewHolder {
	final ForumMessageListFragment fragment;
	TextView author;
	TextView time;
	TextView title;
	TextView shortContent;
	ImageView icon;

	MessageViewHolder(ForumMessageListFragment fragment) {
		this.fragment = fragment;
	}
}
