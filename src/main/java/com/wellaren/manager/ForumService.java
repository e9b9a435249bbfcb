/*
 * Each public method names a call path and parameter pairs. call() builds the query with the
 * module's token, sends it, and parses the JSON answer into a ServiceResult with Gson. Accounts
 * are kept per module id in a concurrent map that AccountManager iterates.
 */
package com.wellaren.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaren.model.AppConfig;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.model.forum.UserAccount;
import com.wellaren.util.ErrorLogger;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the forum's web service at the forum's url in the app config. The session token of
 * the module's account travels as parameter "token".
 */
public final class ForumService {
	private final AppConfig appConfig;
	final ConcurrentHashMap<Long, UserAccount> accounts = new ConcurrentHashMap<Long, UserAccount>();

	public ForumService(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	/** The account held for the forum; makes no call. */
	public UserAccount getAccount(long moduleId) {
		// putIfAbsent keeps the first instance, so every caller and thread gets the same object
		// for a module; the new UserAccount is discarded when one already exists.
		accounts.putIfAbsent(moduleId, new UserAccount());
		return accounts.get(moduleId);
	}

	/** Calls "account" (refresh), "signin", "signup" or "signout"; the held account takes the answer. */
	public ServiceResult<UserAccount> updateAccount(long moduleId, String call, String... params) {
		ServiceResult<UserAccount> result = call(moduleId, call, UserAccount.class, params);
		if (result.success) {
			// The fields are copied into the held object instead of replacing it, so a fragment
			// holding it sees the change; a failure leaves it as it was.
			UserAccount account = getAccount(moduleId);
			account.token = result.data.token;
			account.config = result.data.config;
			account.profile = result.data.profile;
		}
		return result;
	}

	public ServiceResult<List<ForumMessage>> getMessages(long moduleId, String boxId, int pageIndex, int pageSize) {
		return call(moduleId, "messages", TypeToken.getParameterized(List.class, ForumMessage.class).getType(),
				"box", boxId, "page", String.valueOf(pageIndex), "size", String.valueOf(pageSize));
	}

	public ServiceResult<ForumMessage> getMessage(long moduleId, String boxId, String messageId) {
		return call(moduleId, "message", ForumMessage.class, "box", boxId, "id", messageId);
	}

	/** Sends a personal message to userName; the data is its id. */
	public ServiceResult<String> sendMessage(long moduleId, String userName, String subject, String content) {
		return call(moduleId, "send", String.class, "userName", userName, "subject", subject, "content", content);
	}

	private <T> ServiceResult<T> call(long moduleId, String path, Type dataType, String... params) {
		try {
			String token = getAccount(moduleId).token;
			StringBuilder query = new StringBuilder("token=").append(token == null ? "" : URLEncoder.encode(token, "UTF-8"));
			// params alternate name and value: ("box", "INBOX", "page", "0") appends
			// &box=INBOX&page=0, and pairs with a null value are left out.
			for (int i = 0; i < params.length; i += 2) {
				if (params[i + 1] != null) {
					query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}

			// signin, signup, signout and send travel as a POST body; every other call appends the
			// query to the URL.
			boolean post = path.startsWith("sign") || path.equals("send");
			// The path is appended straight to forum.url, so that url must end where a path can
			// follow.
			HttpURLConnection connection = (HttpURLConnection) new URL(appConfig.forum.url + path + (post ? "" : "?" + query)).openConnection();
			if (post) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}

			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			try {
				// Parameterising ServiceResult with dataType lets Gson build data as the right
				// type, such as List<ForumMessage> for messages.
				return new Gson().fromJson(reader, TypeToken.getParameterized(ServiceResult.class, dataType).getType());
			} finally {
				reader.close();
			}
		} catch (Exception ex) {
			// Any failure, including an HTTP error status that makes getInputStream throw, returns
			// success false with null data and a null message.
			ErrorLogger.log(ex);
			return new ServiceResult<T>();
		}
	}
}
