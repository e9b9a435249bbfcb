/*
 * Plain data that Gson fills by field name from the forum's JSON; a missing key leaves its field
 * null.
 */
package com.wellaren.model.forum;

import java.util.Date;
import java.util.List;

public final class ForumMessage {
	public String id;
	public String subject;
	public String content;
	/** The sender. */
	public String userName;
	public List<Recipient> recipients;
	public Date date;
	public String avatarUrl;

	public static final class Recipient {
		public String name;
	}
}
