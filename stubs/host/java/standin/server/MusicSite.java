/*
 * Stand-in for the streaming service (music.example), a plain site of StandInServer for the /api/
 * calls utils.bugs.BugsApiClient makes: login and logout, the user's rights, a track's info, the
 * streaming auth, a music video's info, the play log, and the stream addresses of a track and of a
 * music video, which serve the sample file its data names, but only to a logged-in session whose
 * rights carry a pass; any other request for a stream is refused with an error answer, so nothing
 * plays without a pass. Every call must carry the API key the native stand-in makes from the
 * setting alsong.stub.secret (JniWrapper.getBugsApiKey); a session key (coninfo) is given out at
 * login. The rights always answer that there is no pass; only a test may hand in, from its own
 * code, the pass part of that answer (setPass). The store's web pages are not served. Its data
 * folder (stubs/music) holds the accounts, the tracks and the videos.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MusicSite implements HttpHandler {
	private static final String NO_PASS = "\"stream\":{\"is_mobile_platform\":false}";
	private static volatile String pass = NO_PASS;

	private final File folder;
	/** The sessions given out at login: coninfo, then the account (user id, password, adult). */
	private final Map<String, String[]> sessions = new HashMap<>();

	public MusicSite(File folder) {
		this.folder = folder;
	}

	/** For tests only: the pass part of the rights answer from now on, written by the test; null for none. */
	public static void setPass(String json) {
		pass = json == null ? NO_PASS : json;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> call = StandInServer.parameters(exchange.getRequestMethod().equals("POST")
				? StandInServer.body(exchange) : exchange.getRequestURI().getRawQuery());
		String[] account;
		synchronized (sessions) {
			account = sessions.get(call.getOrDefault("coninfo", ""));
		}
		if (!path.startsWith("/api/")) {
			StandInServer.reply(exchange, 404, "text/html", "<html><body>Not served here</body></html>");
		} else if (!(System.getProperty("alsong.stub.secret", "") + "-music-key").equals(call.get("api_key"))) {
			json(exchange, 403, error(401, "Invalid API key"));
		} else if (path.equals("/api/login")) {
			account = row("accounts", " ", call.get("user_id"));
			if (account == null || !account[1].equals(call.get("passwd"))) {
				json(exchange, 200, error(301, "ID or password does not match"));
			} else {
				String coninfo = UUID.randomUUID().toString();
				synchronized (sessions) {
					sessions.put(coninfo, account);
				}
				json(exchange, 200, "{\"ret_code\":0,\"result\":{\"coninfo\":\"" + coninfo + "\",\"user_id\":\"" + account[0] + "\"}}");
			}
		} else if (path.equals("/api/logout")) {
			synchronized (sessions) {
				sessions.remove(call.getOrDefault("coninfo", ""));
			}
			json(exchange, 200, "{\"ret_code\":0}");
		} else if (path.equals("/api/right")) {
			if (account == null)
				json(exchange, 200, error(100, "Login required"));
			else
				json(exchange, 200, "{\"ret_code\":0,\"result\":{" + pass + ",\"protect\":{\"adult\":" + yes(account[2]) + "}}}");
		} else if (path.equals("/api/track/info")) {
			String[] track = row("tracks", "\t", call.get("track_id"));
			if (track == null)
				json(exchange, 200, error(404, "No such track"));
			else
				json(exchange, 200, "{\"ret_code\":0,\"result\":{\"track_id\":\"" + track[0] + "\",\"track_title\":\"" + track[1]
						+ "\",\"artist_nm\":\"" + track[2] + "\",\"album_title\":\"" + track[3] + "\",\"release_ymd\":\"" + track[4]
						+ "\",\"len\":\"" + track[5] + "\",\"img_urls\":{},\"adult\":" + yes(track[6]) + ",\"is_str_premium\":" + yes(track[7])
						+ ",\"is_pps\":" + yes(track[8]) + ",\"album_id\":\"" + track[9] + "\",\"artist_id\":\"" + track[10] + "\"}}");
		} else if (path.equals("/api/streaming/auth")) {
			json(exchange, 200, "{\"ret_code\":0,\"result\":" + (account != null) + "}");
		} else if (path.equals("/api/mv/info")) {
			String[] video = row("videos", "\t", call.get("mv_id"));
			if (video == null)
				json(exchange, 200, error(404, "No such music video"));
			else
				json(exchange, 200, "{\"ret_code\":0,\"result\":{\"adult\":" + yes(video[1]) + ",\"is_mv_premium\":" + yes(video[2])
						+ ",\"is_ppv\":" + yes(video[3]) + "}}");
		} else if (path.equals("/api/log/play_end")) {
			json(exchange, 200, "{\"ret_code\":0}");
		} else if (path.equals("/api/streaming/track") || path.equals("/api/mv/stream")) {
			String[] row = path.equals("/api/mv/stream") ? row("videos", "\t", call.get("mv_id")) : row("tracks", "\t", call.get("track_id"));
			if (row == null) {
				json(exchange, 404, error(404, "No such stream"));
			} else if (account == null || pass.equals(NO_PASS)) {
				json(exchange, 403, error(403, "A streaming pass is needed"));
			} else {
				byte[] sample = Files.readAllBytes(new File(new File(folder.getParentFile(), "media"), row[row.length - 1]).toPath());
				exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
				exchange.sendResponseHeaders(200, sample.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(sample);
				}
			}
		} else {
			json(exchange, 404, error(404, "No such call"));
		}
	}

	/** The line of the data file whose first field is the key, split into its fields; null if none. */
	private String[] row(String file, String separator, String key) throws IOException {
		List<String> lines = Files.readAllLines(new File(folder, file).toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			String[] fields = line.trim().split(separator.equals(" ") ? "\\s+" : separator);
			if (!line.startsWith("#") && fields[0].equals(key))
				return fields;
		}
		return null;
	}

	private static String yes(String flag) {
		return String.valueOf(flag.equals("Y"));
	}

	private static String error(int code, String message) {
		return "{\"ret_code\":" + code + ",\"ret_detail_msg\":\"" + message + "\"}";
	}

	private static void json(HttpExchange exchange, int status, String body) throws IOException {
		StandInServer.reply(exchange, status, "application/json", body);
	}
}
