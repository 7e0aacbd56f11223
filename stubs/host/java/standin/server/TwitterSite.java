/*
 * Stand-in for Twitter (api.twitter.com, reached over https), a plain site of StandInServer for
 * the two calls the app makes through scribe: the xAuth login (POST /oauth/access_token with
 * x_auth_username and x_auth_password) and the post of a status (POST /1.1/statuses/update.json).
 * Each request must be signed (OAuth 1.0a, HMAC-SHA1) with the API key and secret the native
 * stand-in makes from the setting alsong.stub.secret; a post also with a token this site gave out.
 * The accounts that may log in are in its data folder (stubs/twitter/accounts: user name,
 * password, screen name a line). The posts are kept, in the order received.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TwitterSite implements HttpHandler {
	private static final Pattern OAUTH_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static final List<String> posts = Collections.synchronizedList(new ArrayList<>());

	private final File folder;
	/** The tokens given out at login: token, then its secret and the screen name. */
	private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

	public TwitterSite(File folder) {
		this.folder = folder;
	}

	/** The statuses posted since the server started, each as "screen name: text". */
	public static List<String> posts() {
		return new ArrayList<>(posts);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = StandInServer.parameters(StandInServer.body(exchange));
		Map<String, String> oauth = new HashMap<>();
		Matcher matcher = OAUTH_PARAMETER.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
		while (matcher.find())
			oauth.put(matcher.group(1), decode(matcher.group(2)));
		String secret = System.getProperty("alsong.stub.secret", "");
		String[] token = tokens.get(oauth.getOrDefault("oauth_token", ""));
		boolean known = (secret + "-twitter-key").equals(oauth.get("oauth_consumer_key"));
		if (path.equals("/oauth/access_token") && exchange.getRequestMethod().equals("POST")) {
			String[] account = account(form.get("x_auth_username"), form.get("x_auth_password"));
			if (!known || !signed(exchange, form, oauth, secret + "-twitter-secret", "") || account == null) {
				StandInServer.reply(exchange, 401, "text/plain", "Invalid user name or password");
			} else {
				String newToken = UUID.randomUUID().toString(), newSecret = UUID.randomUUID().toString();
				tokens.put(newToken, new String[] { newSecret, account[2] });
				StandInServer.reply(exchange, 200, "text/plain", "oauth_token=" + newToken + "&oauth_token_secret=" + newSecret
						+ "&user_id=" + Math.abs(account[2].hashCode()) + "&screen_name=" + account[2] + "&x_auth_expires=0");
			}
		} else if (path.equals("/1.1/statuses/update.json") && exchange.getRequestMethod().equals("POST")) {
			if (!known || token == null || !signed(exchange, form, oauth, secret + "-twitter-secret", token[0])) {
				StandInServer.reply(exchange, 401, "application/json", "{\"error\":\"Could not authenticate you.\"}");
			} else {
				String status = form.getOrDefault("status", "");
				posts.add(token[1] + ": " + status);
				StandInServer.reply(exchange, 200, "application/json", "{\"id\":" + posts.size() + ",\"text\":\""
						+ status.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"user\":{\"screen_name\":\"" + token[1] + "\"}}");
			}
		} else {
			StandInServer.reply(exchange, 404, "application/json", "{\"error\":\"Sorry, that page does not exist\"}");
		}
	}

	/** The account (user name, password, screen name) with this user name and password, if any. */
	private String[] account(String user, String password) throws IOException {
		for (String line : Files.readAllLines(new File(folder, "accounts").toPath(), StandardCharsets.UTF_8)) {
			String[] account = line.trim().split("\\s+");
			if (!line.startsWith("#") && account.length == 3 && account[0].equals(user) && account[1].equals(password))
				return account;
		}
		return null;
	}

	/** Whether the request's oauth_signature is the HMAC-SHA1 of its base string under the two secrets. */
	private static boolean signed(HttpExchange exchange, Map<String, String> form, Map<String, String> oauth, String apiSecret, String tokenSecret) {
		List<String[]> pairs = new ArrayList<>();
		for (Map<String, String> parameters : List.of(StandInServer.parameters(exchange.getRequestURI().getRawQuery()), form, oauth))
			for (Map.Entry<String, String> parameter : parameters.entrySet())
				if (!parameter.getKey().equals("oauth_signature") && !parameter.getKey().equals("realm"))
					pairs.add(new String[] { encode(parameter.getKey()), encode(parameter.getValue()) });
		pairs.sort(Comparator.<String[], String>comparing(pair -> pair[0]).thenComparing(pair -> pair[1]));
		StringJoiner joined = new StringJoiner("&");
		for (String[] pair : pairs)
			joined.add(pair[0] + "=" + pair[1]);
		String url = "https://" + exchange.getRequestHeaders().getFirst("Host").replaceFirst(":443$", "") + exchange.getRequestURI().getPath();
		String base = exchange.getRequestMethod() + "&" + encode(url) + "&" + encode(joined.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(apiSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))).equals(oauth.get("oauth_signature"));
		} catch (Exception e) {
			return false;
		}
	}

	/** OAuth's percent-encoding (RFC 3986). */
	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}
}
