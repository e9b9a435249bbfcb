/*
 * Stand-in for the forum's web service, which can't be had here: a forum held in memory, on
 * com.sun.net.httpserver. Users come from sign-up, messages from send. Answers are JSON shaped
 * like ServiceResult; the session travels as parameter "token".
 */
package forumserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ForumServer {
	private final HttpServer server;
	private final Map<String, String[]> users = new HashMap<>(); // name: {password, email}
	private final Map<String, String> sessions = new HashMap<>(); // token: name
	private final List<Map<String, Object>> messages = new ArrayList<>(); // oldest first, with "to"

	/** On the loopback address; port 0 takes a free one. */
	public ForumServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, Object> answer = new HashMap<>(Map.of("success", false));
			try {
				answer.put("data", answer(exchange.getRequestURI().getPath().substring(1), params(exchange)));
				answer.put("success", true);
			} catch (IllegalArgumentException refused) {
				answer.put("errorMessage", refused.getMessage());
			}
			byte[] body = new Gson().toJson(answer).getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			String[] param = pair.split("=", 2);
			if (param.length == 2) params.put(param[0], URLDecoder.decode(param[1], UTF_8));
		}
		return params;
	}

	private synchronized Object answer(String call, Map<String, String> p) {
		String token = p.get("token");
		String me = sessions.get(token);
		String name = p.getOrDefault("userName", "");
		switch (call) {
		case "account":
			return account(token, me);
		case "signup":
			if (name.isEmpty() || users.containsKey(name)) throw new IllegalArgumentException("The user name '" + name + "' is taken.");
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
			List<Map<String, Object>> box = box(me, p.get("box"));
			int size = Integer.parseInt(p.get("size")), from = Math.min(Integer.parseInt(p.get("page")) * size, box.size());
			return box.subList(from, Math.min(from + size, box.size()));
		case "message":
			for (Map<String, Object> message : box(me, p.get("box"))) {
				if (message.get("id").equals(p.get("id"))) return message;
			}
			throw new IllegalArgumentException("There is no such message.");
		case "send":
			if (!users.containsKey(name)) throw new IllegalArgumentException("There is no user named " + name + ".");
			if (p.getOrDefault("content", "").trim().isEmpty()) throw new IllegalArgumentException("The message is empty.");
			String id = String.valueOf(messages.size() + 1);
			messages.add(Map.of("id", id, "userName", me, "to", name, "subject", p.getOrDefault("subject", ""),
					"content", p.get("content"), "date", Instant.now().toString()));
			return id;
		}
		throw new IllegalArgumentException("Unknown call: " + call);
	}

	private Map<String, Object> signIn(String name) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, name);
		return account(token, name);
	}

	private Map<String, Object> account(String token, String name) {
		Map<String, Object> account = new HashMap<>(Map.of("config", Map.of("signUpEnabled", "1")));
		if (name != null) {
			account.put("token", token);
			account.put("profile", Map.of("userName", name, "email", users.get(name)[1],
					"canViewPersonalMessages", true, "canViewConversations", true));
		}
		return account;
	}

	/** INBOX: received; CONVERSATION: sent or received, with the other side as recipient. Newest first. */
	private List<Map<String, Object>> box(String me, String boxId) {
		boolean conversation = "CONVERSATION".equals(boxId);
		List<Map<String, Object>> box = new ArrayList<>();
		for (Map<String, Object> message : messages) {
			boolean sent = message.get("userName").equals(me);
			if (message.get("to").equals(me) || (sent && conversation)) {
				Map<String, Object> shown = new HashMap<>(message);
				shown.put("recipients", List.of(Map.of("name", message.get(conversation && !sent ? "userName" : "to"))));
				box.add(0, shown);
			}
		}
		return box;
	}
}
