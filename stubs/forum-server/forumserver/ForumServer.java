/*
 * Stand-in for the forum's web service, which can't be had here: a small forum held in memory on
 * com.sun.net.httpserver. Users come from sign-up, messages from send. Every answer is JSON shaped
 * like ServiceResult; the session travels as parameter "token".
 */
package forumserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ForumServer {
	private final HttpServer server;
	private final Gson gson = new Gson();
	/** user name: {password, email} */
	private final Map<String, String[]> users = new HashMap<>();
	/** token: user name */
	private final Map<String, String> sessions = new HashMap<>();
	private final List<Message> messages = new ArrayList<>();
	public volatile boolean signUpEnabled = true;

	private static final class Message {
		String id, from, to, subject, content, date;
	}

	/** Serves on the loopback address; port 0 takes a free one. */
	public ForumServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		try {
			Object data = answer(exchange.getRequestURI().getPath().substring(1), params(exchange));
			answer.put("success", true);
			answer.put("data", data);
		} catch (IllegalArgumentException refused) {
			answer.put("success", false);
			answer.put("errorMessage", refused.getMessage());
		}
		byte[] body = gson.toJson(answer).getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The query's and the form body's parameters. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return params;
	}

	private synchronized Object answer(String call, Map<String, String> p) {
		String token = p.get("token");
		String me = sessions.get(token);
		String name = p.getOrDefault("userName", "");
		switch (call) {
		case "account":
			return account(me == null ? null : token, me);
		case "signup":
			if (!signUpEnabled) throw new IllegalArgumentException("Sign-up is closed on this forum.");
			if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) throw new IllegalArgumentException("User name and password are required.");
			if (users.containsKey(name)) throw new IllegalArgumentException("The user name " + name + " is taken.");
			users.put(name, new String[] {p.get("password"), p.getOrDefault("email", "")});
			return signIn(name);
		case "signin":
			String[] user = users.get(name);
			if (user == null || !user[0].equals(p.get("password"))) throw new IllegalArgumentException("Wrong user name or password.");
			return signIn(name);
		case "signout":
			sessions.remove(token);
			return account(null, null);
		}
		if (me == null) throw new IllegalArgumentException("Please sign in first.");
		switch (call) {
		case "messages":
			List<Map<String, Object>> box = box(me, p.getOrDefault("box", ""));
			int size = Integer.parseInt(p.get("size"));
			int from = Math.min(Integer.parseInt(p.get("page")) * size, box.size());
			return box.subList(from, Math.min(from + size, box.size()));
		case "message":
			for (Map<String, Object> message : box(me, p.getOrDefault("box", ""))) {
				if (message.get("id").equals(p.get("id"))) return message;
			}
			throw new IllegalArgumentException("There is no such message.");
		case "send":
			if (!users.containsKey(name)) throw new IllegalArgumentException("There is no user named " + name + ".");
			if (p.getOrDefault("content", "").trim().isEmpty()) throw new IllegalArgumentException("The message is empty.");
			Message message = new Message();
			message.id = String.valueOf(messages.size() + 1);
			message.from = me;
			message.to = name;
			message.subject = p.getOrDefault("subject", "");
			message.content = p.get("content");
			message.date = Instant.now().toString();
			messages.add(message);
			return message.id;
		}
		throw new IllegalArgumentException("Unknown call: " + call);
	}

	private Map<String, Object> signIn(String name) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, name);
		return account(token, name);
	}

	private Map<String, Object> account(String token, String name) {
		Map<String, Object> account = new LinkedHashMap<>();
		account.put("token", token);
		account.put("config", Map.of("signUpEnabled", signUpEnabled ? "1" : "0"));
		if (name != null) {
			account.put("profile", Map.of("userName", name, "email", users.get(name)[1],
					"canViewPersonalMessages", true, "canViewConversations", true));
		}
		return account;
	}

	/** INBOX: received; CONVERSATION: sent or received, with the other side as recipient. Newest first. */
	private List<Map<String, Object>> box(String me, String boxId) {
		if (!boxId.equals("INBOX") && !boxId.equals("CONVERSATION")) throw new IllegalArgumentException("There is no box " + boxId + ".");
		List<Map<String, Object>> box = new ArrayList<>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			boolean sent = m.from.equals(me);
			if (m.to.equals(me) || (sent && boxId.equals("CONVERSATION"))) {
				Map<String, Object> message = new LinkedHashMap<>();
				message.put("id", m.id);
				message.put("subject", m.subject);
				message.put("content", m.content);
				message.put("userName", m.from);
				message.put("recipients", List.of(Map.of("name", boxId.equals("CONVERSATION") && !sent ? m.from : m.to)));
				message.put("date", m.date);
				box.add(message);
			}
		}
		return box;
	}
}
