/*
 * The one stand-in server for the hosts the app reaches (the *.example placeholders and the public
 * hosts its Java code calls). The JVMs of the tests and the start command map those names to this
 * machine with -Djdk.net.hosts.file=stubs/hosts; the server listens on 127.0.0.1 port 80 and hands
 * each request to the site registered for its Host header. A host with no site answers 404.
 * start() is called by the start command and by the tests that need the network.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class StandInServer implements HttpHandler {
	private static StandInServer running;

	private final Map<String, HttpHandler> sites = new HashMap<>();

	/** One line a site: the host name, and the handler that plays it. */
	private StandInServer() {
	}

	/**
	 * Starts the server once per JVM, with every site, and returns it. While another JVM on this
	 * machine holds the port (another test run), it waits for the port for up to two minutes.
	 */
	public static synchronized StandInServer start() throws IOException, InterruptedException {
		if (running == null) {
			StandInServer server = new StandInServer();
			HttpServer http = HttpServer.create();
			for (int tries = 0; ; tries++) {
				try {
					http.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
					break;
				} catch (BindException e) {
					if (tries == 120)
						throw e;
					Thread.sleep(1000);
				}
			}
			http.createContext("/", server);
			http.start();
			running = server;
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			HttpHandler site = sites.get(host);
			if (site == null)
				reply(exchange, 404, "text/plain", "no such host: " + host);
			else
				site.handle(exchange);
		} finally {
			exchange.close();
		}
	}

	/** Sends a whole reply with a body. */
	public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The request body as text. */
	public static String body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The query string's (or a form body's) parameters, decoded. */
	public static Map<String, String> parameters(String query) {
		Map<String, String> parameters = new HashMap<>();
		if (query != null)
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		return parameters;
	}
}
