/*
 * Holds the views of one message row in ForumMessageListFragment's list, together with the
 * fragment itself.
 */
package com.wellaren.forum;

import android.widget.ImageView;
import android.widget.TextView;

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
