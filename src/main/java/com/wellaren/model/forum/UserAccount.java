/*
 * ForumService copies token, config and profile from each successful answer into the one held
 * instance per module, and the methods below read from that instance.
 */
package com.wellaren.model.forum;

/**
 * The user's account on one forum, as the forum answers it. Signed in while it holds a session
 * token.
 */
public final class UserAccount {
	public String token;
	public Config config;
	public Profile profile;

	public static final class Config {
		public String signUpEnabled;
	}

	public static final class Profile {
		public String userName;
		public String email;
		public boolean canViewPersonalMessages;
		public boolean canViewConversations;
	}

	public boolean isSignedIn() {
		return token != null;
	}

	/**
	 * Both checks return false while the profile is null, as before the first successful answer.
	 */
	public boolean canViewPersonalMessages() {
		return profile != null && profile.canViewPersonalMessages;
	}

	public boolean canViewConversations() {
		return profile != null && profile.canViewConversations;
	}
}
