/*
 * Renders the messages of one forum box as list rows. getView inflates the row layout passed to
 * the constructor and keeps its five subviews in a MessageViewHolder stored as the row's tag. It
 * refills author, time, subject, preview, avatar and theme colours on every call, so recycled rows
 * are fully overwritten. The author shown depends on the owning fragment's boxId, and avatars go
 * through the fragment's image loader. Any exception while binding is logged and the row is
 * returned as it stands.
 */
package com.wellaren.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actualites.pokemon.R;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.DateFormatUtils;
import com.wellaren.util.ErrorLogger;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class ForumMessageAdapter extends ArrayAdapter<ForumMessage> {
	final ForumMessageListFragment fragment;
	private ApplicationContext appContext;
	/**
	 * The same list handed to ArrayAdapter, which uses it as its backing store, so rows appended
	 * with addAll are visible to messages.get(position).
	 */
	private List<ForumMessage> messages;
	private LayoutInflater inflater;
	private int layoutResId;

	public ForumMessageAdapter(ForumMessageListFragment fragment,
							   Context context, List<ForumMessage> messages, int layoutResId) {
		// Rows do not use the layout given to the superclass; getView inflates layoutResId
		// instead.
		super(context, R.layout.forum_message_box, messages);
		this.fragment = fragment;
		this.appContext = (ApplicationContext) context
				.getApplicationContext();
		this.messages = messages;
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		MessageViewHolder viewHolder = null;

		try {

			// reuse views
			if (rowView == null) {
				// Get a new instance of the row layout view
				rowView = inflater.inflate(layoutResId, null, false);

				// Hold the view objects in an object, that way the don't need
				// to be "re-finded"
				viewHolder = new MessageViewHolder(fragment);
				viewHolder.author = (TextView) rowView.findViewById(R.id.messageauthor);
				viewHolder.time = (TextView) rowView.findViewById(R.id.messagetime);
				viewHolder.title = (TextView) rowView.findViewById(R.id.messagetitle);
				viewHolder.shortContent = (TextView) rowView.findViewById(R.id.shortcontent);
				viewHolder.icon = (ImageView) rowView.findViewById(R.id.usericon);

				rowView.setTag(viewHolder);
			}

			// fill data
			viewHolder = (MessageViewHolder) rowView.getTag();
			// The tag is read back for new and recycled rows alike, so any convertView must come
			// from this adapter.
			ForumMessage message = messages.get(position);

			// shortcontent
			if (message.content != null && message.content.length() > 0) {
				viewHolder.shortContent.setText(message.content);
				viewHolder.shortContent.setVisibility(View.VISIBLE);
			} else {
				// Hidden rather than blanked, so a message with no content takes no space for the
				// preview.
				viewHolder.shortContent.setVisibility(View.GONE);
			}

			// author
			if (fragment.boxId.equalsIgnoreCase("INBOX")) {
				// Box names compare case-insensitively. In the inbox the sender's user name comes
				// first, with the first recipient as fallback; any other box reverses the order,
				// so a message with both shows the sender in the inbox and the recipient
				// elsewhere.
				if (message.userName != null) {
					viewHolder.author.setText(message.userName);
				} else if (message.recipients != null && message.recipients.size() > 0) {
					viewHolder.author.setText(message.recipients.get(0).name);
				} else {
					// Cleared explicitly so a recycled row does not keep the previous message's
					// author.
					viewHolder.author.setText("");
				}
			} else {
				if (message.recipients != null && message.recipients.size() > 0) {
					viewHolder.author.setText(message.recipients.get(0).name);
				} else if (message.userName != null) {
					viewHolder.author.setText(message.userName);
				} else {
					viewHolder.author.setText("");
				}
			}

			Date date = message.date;
			// time
			if (date != null) {
				viewHolder.time.setVisibility(View.VISIBLE);
				// Today's messages show only a time and older ones a date, both in the device's
				// default time zone.
				if (DateFormatUtils.isSameDay(date, new Date())) {
					viewHolder.time.setText(DateFormatUtils.formatTime(appContext, date, TimeZone.getDefault()));
				} else {
					viewHolder.time.setText(DateFormatUtils.formatDate(appContext, date, TimeZone.getDefault()));
				}
			} else {
				// Kept visible with empty text, so a recycled row drops its old time without
				// shifting the layout.
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText("");
			}

			// theme
			if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
				// Only the exact value "DARK" picks the dark colours; the title gets the title
				// colour and the other three text views get the footer colour.
				viewHolder.title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
				viewHolder.time.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
				viewHolder.author.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
				viewHolder.shortContent.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
			} else {
				viewHolder.title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
				viewHolder.time.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
				viewHolder.author.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
				viewHolder.shortContent.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
			}

			// title
			if (message.subject != null && message.subject.length() > 0) {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(message.subject);
			} else {
				viewHolder.title.setVisibility(View.GONE);
			}

			// image
			if (message.avatarUrl != null && message.avatarUrl.length() > 0) {
				// Remote avatars load through the fragment's shared image loader and options;
				// without a URL, a bundled default avatar matching the theme is set.
				fragment.imageLoader.display(message.avatarUrl, viewHolder.icon, fragment.imageOptions);
			} else {
				if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
					viewHolder.icon.setImageResource(R.drawable.default_avatar_dark);
				} else {
					viewHolder.icon.setImageResource(R.drawable.default_avatar_light);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return rowView;
	}
}
