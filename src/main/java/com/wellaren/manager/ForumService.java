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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the forum's web service, at the forum module's url in the app config. Every answer is
 * a ServiceResult; the session token of the module's account travels as parameter "token".
 */
public final class ForumService {
	private final AppConfig appConfig;
	private final Gson gson = new Gson();
	final Map<Long, UserAccount> accounts = new ConcurrentHashMap<Long, UserAccount>();

	public ForumService(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	/**
	 * The account held for the forum, signed out until the forum says otherwise. Makes no call.
	 */
	public UserAccount getAccount(long moduleId) {
		UserAccount account = accounts.get(moduleId);
		if (account == null) {
			account = new UserAccount();
			accounts.put(moduleId, account);
		}
		return account;
	}

	public ServiceResult<UserAccount> refreshAccount(long moduleId) {
		return updateAccount(moduleId, this.<UserAccount>call(moduleId, "GET", "account", UserAccount.class));
	}

	public ServiceResult<UserAccount> signIn(long moduleId, String userName, String password) {
		return updateAccount(moduleId, this.<UserAccount>call(moduleId, "POST", "signin", UserAccount.class,
				"userName", userName, "password", password));
	}

	public ServiceResult<UserAccount> signUp(long moduleId, String userName, String email, String password) {
		return updateAccount(moduleId, this.<UserAccount>call(moduleId, "POST", "signup", UserAccount.class,
				"userName", userName, "email", email, "password", password));
	}

	public ServiceResult<UserAccount> signOut(long moduleId) {
		return updateAccount(moduleId, this.<UserAccount>call(moduleId, "POST", "signout", UserAccount.class));
	}

	public ServiceResult<List<ForumMessage>> getMessages(long moduleId, String boxId, int pageIndex, int pageSize) {
		return call(moduleId, "GET", "messages", TypeToken.getParameterized(List.class, ForumMessage.class).getType(),
				"box", boxId, "page", String.valueOf(pageIndex), "size", String.valueOf(pageSize));
	}

	public ServiceResult<ForumMessage> getMessage(long moduleId, String boxId, String messageId) {
		return call(moduleId, "GET", "message", ForumMessage.class, "box", boxId, "id", messageId);
	}

	/**
	 * Sends a personal message to the user named userName; the data is the new message's id.
	 */
	public ServiceResult<String> sendMessage(long moduleId, String userName, String subject, String content) {
		return call(moduleId, "POST", "send", String.class, "userName", userName, "subject", subject, "content", content);
	}

	/**
	 * The forum's answer on the account (token, config, profile) replaces what the held account had.
	 */
	private ServiceResult<UserAccount> updateAccount(long moduleId, ServiceResult<UserAccount> result) {
		if (result.success) {
			UserAccount account = getAccount(moduleId);
			account.token = result.data.token;
			account.config = result.data.config;
			account.profile = result.data.profile;
		}
		return result;
	}

	private <T> ServiceResult<T> call(long moduleId, String method, String path, Type dataType, String... params) {
		try {
			StringBuilder query = new StringBuilder("token=");
			String token = getAccount(moduleId).token;
			query.append(token == null ? "" : URLEncoder.encode(token, "UTF-8"));
			for (int i = 0; i < params.length; i += 2) {
				if (params[i + 1] != null) {
					query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}

			boolean post = method.equals("POST");
			URL url = new URL(appConfig.forum.url + path + (post ? "" : "?" + query));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method);
			if (post) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}

			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			try {
				return gson.fromJson(reader, TypeToken.getParameterized(ServiceResult.class, dataType).getType());
			} finally {
				reader.close();
			}
		} catch (Exception ex) {
			// a failed connection or answer is a failed result without the forum's message
			ErrorLogger.log(ex);
			return new ServiceResult<T>();
		}
	}
}
