/*
 * Stand-in for the URL shortener (tinyurl.com), a small working replacement and a site of
 * StandInServer: GET /api-create.php?url=ADDRESS answers the short link http://tinyurl.com/CODE
 * as plain text (the same link for the same address), and GET /CODE redirects to the address.
 * The links are kept while the server runs.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public final class UrlShortenerSite implements HttpHandler {
	/** The addresses shortened, by code. */
	private final Map<String, String> links = new HashMap<>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/api-create.php")) {
			String address = StandInServer.parameters(exchange.getRequestURI().getRawQuery()).get("url");
			if (address == null || address.isEmpty()) {
				StandInServer.reply(exchange, 400, "text/plain", "Error");
				return;
			}
			CRC32 crc = new CRC32();
			crc.update(address.getBytes(StandardCharsets.UTF_8));
			String code = Long.toString(crc.getValue(), 36);
			synchronized (links) {
				links.put(code, address);
			}
			StandInServer.reply(exchange, 200, "text/plain", "http://tinyurl.com/" + code);
			return;
		}
		String address;
		synchronized (links) {
			address = links.get(path.substring(1));
		}
		if (address == null) {
			StandInServer.reply(exchange, 404, "text/plain", "no such link");
		} else {
			exchange.getResponseHeaders().set("Location", address);
			StandInServer.reply(exchange, 301, "text/plain", address);
		}
	}
}
