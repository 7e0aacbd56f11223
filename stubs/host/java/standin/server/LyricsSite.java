/*
 * Stand-in for the lyrics server, a site of StandInServer for two hosts: the SOAP service the
 * player asks for a song's lyrics by its file hash (lyrics.vendor.example/webservice/service1.asmx,
 * posted the LyricQuery the native stand-in's requestString builds, answered with a
 * GetLyricGlobalResult) and the pages of the manual search (lyrics.example/ALSongMobile/
 * MobileSearchLyric.aspx for the count and the pages of results by title and artist,
 * MobileGetLyric.aspx for one lyric's timed lines).
 * It serves the lyrics in its data folder, one .lrc file a lyric named by the lyric's id: the tags
 * [ti:], [ar:], [al:], [length:] and [date:] (yyyy-mm-dd), [hash:] for the audio the lyric was
 * registered for (the key AlsongUtils.computeFileHash gives), then a "[mm:ss.xx]text" line a
 * timed line. A request is answered only with the hourly key the native stand-in makes from the
 * setting alsong.stub.secret.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public final class LyricsSite implements HttpHandler {
	/** Results a page of MobileSearchLyric.aspx. */
	static final int PAGE_SIZE = 2;

	private static final Pattern TAG = Pattern.compile("\\[(\\w+):(.*)\\]");
	private static final Pattern LINE = Pattern.compile("\\[(\\d\\d):(\\d\\d\\.\\d\\d)\\](.*)");

	private final File folder;

	/** One stored lyric: its id, its tags and its timed lines ("[mm:ss.xx]text"). */
	private static final class Lyric {
		String id;
		final Map<String, String> tags = new HashMap<>();
		final List<String> lines = new ArrayList<>();

		String tag(String name) {
			return tags.getOrDefault(name, "");
		}
	}

	public LyricsSite(File folder) {
		this.folder = folder;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equalsIgnoreCase("/webservice/service1.asmx") && exchange.getRequestMethod().equals("POST"))
			lyricByHash(exchange);
		else if (path.equalsIgnoreCase("/ALSongMobile/MobileSearchLyric.aspx"))
			search(exchange, StandInServer.parameters(exchange.getRequestURI().getRawQuery()));
		else if (path.equalsIgnoreCase("/ALSongMobile/MobileGetLyric.aspx"))
			lyricById(exchange, StandInServer.parameters(exchange.getRequestURI().getRawQuery()));
		else
			StandInServer.reply(exchange, 404, "text/plain", "no such page: " + path);
	}

	/** The SOAP LyricQuery: the lyric registered for the key (the file hash), or an empty result. */
	private void lyricByHash(HttpExchange exchange) throws IOException {
		String hash;
		String cipher;
		try {
			Document query = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(StandInServer.body(exchange).getBytes(StandardCharsets.UTF_8)));
			hash = query.getElementsByTagName("key").item(0).getTextContent();
			cipher = query.getElementsByTagName("cipher").item(0).getTextContent();
		} catch (Exception e) {
			soapFault(exchange, "not a LyricQuery");
			return;
		}
		if (!validKey(cipher)) {
			soapFault(exchange, "invalid cipher");
			return;
		}
		Lyric found = null;
		for (Lyric lyric : lyrics())
			if (found == null && hash.equalsIgnoreCase(lyric.tags.get("hash")))
				found = lyric;
		// The order the app reads the result's children in (LyricsManager.buildLyricHeader): 3
		// album, 4 title, 5 artist, 8 the lyric, its timed lines joined by <br>.
		String[] names = { "strInfoID", "strRegistDate", "strStatusID", "strAlbum", "strTitle", "strArtist", "strPlaytime", "strRegisterName", "strLyric" };
		String[] values = new String[names.length];
		Arrays.fill(values, "");
		if (found != null) {
			StringBuilder text = new StringBuilder();
			for (String line : found.lines)
				text.append(line).append("<br>");
			values = new String[] { found.id, found.tag("date"), "1", found.tag("al"), found.tag("ti"), found.tag("ar"), found.tag("length"), "stand-in", text.toString() };
		}
		StringBuilder result = new StringBuilder("<GetLyricGlobalResponse xmlns=\"http://lyrics.vendor.example/\"><GetLyricGlobalResult>");
		for (int i = 0; i < names.length; i++)
			result.append('<').append(names[i]).append('>').append(escape(values[i])).append("</").append(names[i]).append('>');
		result.append("</GetLyricGlobalResult></GetLyricGlobalResponse>");
		soap(exchange, 200, result.toString());
	}

	private static void soapFault(HttpExchange exchange, String reason) throws IOException {
		soap(exchange, 500, "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
				+ escape(reason) + "</soap:Text></soap:Reason></soap:Fault>");
	}

	private static void soap(HttpExchange exchange, int status, String body) throws IOException {
		StandInServer.reply(exchange, status, "application/soap+xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
	}

	/**
	 * mode=count: how many lyrics match the title and the artist (each a part of the stored one,
	 * in any case; an empty one matches all); mode=search: the page-th page of them.
	 */
	private void search(HttpExchange exchange, Map<String, String> query) throws IOException {
		if (!validKey(query.get("key"))) {
			StandInServer.reply(exchange, 403, "text/xml", "<error>invalid key</error>");
			return;
		}
		String title = query.getOrDefault("title", "").toLowerCase(Locale.ROOT);
		String artist = query.getOrDefault("artist", "").toLowerCase(Locale.ROOT);
		List<Lyric> matches = new ArrayList<>();
		for (Lyric lyric : lyrics())
			if (lyric.tag("ti").toLowerCase(Locale.ROOT).contains(title) && lyric.tag("ar").toLowerCase(Locale.ROOT).contains(artist))
				matches.add(lyric);
		if ("count".equals(query.get("mode"))) {
			StandInServer.reply(exchange, 200, "text/xml", "<lyricSearch><lyricCount>" + matches.size() + "</lyricCount></lyricSearch>");
			return;
		}
		int page;
		try {
			page = Integer.parseInt(query.getOrDefault("page", "1"));
		} catch (NumberFormatException e) {
			page = 1;
		}
		StringBuilder list = new StringBuilder("<lyricList>");
		for (int i = Math.max(page - 1, 0) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matches.size()); i++) {
			Lyric lyric = matches.get(i);
			list.append("<lyric ID=\"").append(escape(lyric.id)).append("\"><title>").append(escape(lyric.tag("ti")))
					.append("</title><artist>").append(escape(lyric.tag("ar"))).append("</artist><album>").append(escape(lyric.tag("al")))
					.append("</album><playtime>").append(escape(lyric.tag("length"))).append("</playtime><regDate>")
					.append(escape(lyric.tag("date"))).append("</regDate></lyric>");
		}
		StandInServer.reply(exchange, 200, "text/xml", list.append("</lyricList>").toString());
	}

	/** One lyric's timed lines, each a lyric element with its time in seconds. */
	private void lyricById(HttpExchange exchange, Map<String, String> query) throws IOException {
		if (!validKey(query.get("key"))) {
			StandInServer.reply(exchange, 403, "text/xml", "<error>invalid key</error>");
			return;
		}
		StringBuilder data = new StringBuilder("<lyricData>");
		for (Lyric lyric : lyrics())
			if (lyric.id.equals(query.get("lyricID")))
				for (String line : lyric.lines) {
					Matcher matcher = LINE.matcher(line);
					matcher.matches();
					double seconds = Integer.parseInt(matcher.group(1)) * 60 + Double.parseDouble(matcher.group(2));
					data.append("<lyric time=\"").append(String.format(Locale.ROOT, "%.2f", seconds)).append("\">")
							.append(escape(matcher.group(3))).append("</lyric>");
				}
		StandInServer.reply(exchange, 200, "text/xml", data.append("</lyricData>").toString());
	}

	/** The lyrics of the data folder, in the order of their ids. */
	private List<Lyric> lyrics() throws IOException {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".lrc"));
		Arrays.sort(files);
		List<Lyric> lyrics = new ArrayList<>();
		for (File file : files) {
			Lyric lyric = new Lyric();
			lyric.id = file.getName().substring(0, file.getName().length() - 4);
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				Matcher tag = TAG.matcher(line.trim());
				if (LINE.matcher(line.trim()).matches())
					lyric.lines.add(line.trim());
				else if (tag.matches())
					lyric.tags.put(tag.group(1), tag.group(2).trim());
			}
			lyrics.add(lyric);
		}
		return lyrics;
	}

	/**
	 * Whether the key is one the native stand-in's getCipher makes: the GMT time formatted
	 * "_yyyyMMdd_HHmmss", XORed with the secret, in hex (AlsongUtils.encodeCipher), made within the
	 * hour the app keeps it.
	 */
	static boolean validKey(String key) {
		byte[] secret = System.getProperty("alsong.stub.secret", "").getBytes(StandardCharsets.UTF_8);
		byte[] time;
		try {
			time = HexFormat.of().parseHex(key);
		} catch (RuntimeException e) {
			return false;
		}
		for (int i = 0; i < time.length && secret.length > 0; i++)
			time[i] ^= secret[i % secret.length];
		SimpleDateFormat format = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		format.setLenient(false);
		String text = new String(time, StandardCharsets.ISO_8859_1);
		ParsePosition position = new ParsePosition(0);
		Date made = format.parse(text, position);
		if (made == null || position.getIndex() != text.length())
			return false;
		long age = System.currentTimeMillis() - made.getTime();
		return age > -60000 && age < 3660000;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
