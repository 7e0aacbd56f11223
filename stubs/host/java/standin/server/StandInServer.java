/*
 * The one stand-in server for the hosts the app reaches (the *.example placeholders and the public
 * hosts its Java code calls). The JVMs of the tests and the start command map those names to this
 * machine with -Djdk.net.hosts.file=stubs/hosts; the server listens on 127.0.0.1 port 80 and hands
 * each request to the site registered for its Host header. A host with no site answers 404.
 * With the JVM's key store setting (javax.net.ssl.keyStore and keyStorePassword: the PKCS12 store
 * the build makes, whose key is for the https hosts' names and which the JVM also trusts through
 * javax.net.ssl.trustStore), it listens on port 443 too, for the https hosts.
 * start() is called by the start command and by the tests that need the network.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer implements HttpHandler {
	private static StandInServer running;

	private final Map<String, HttpHandler> sites = new HashMap<>();

	/** One line a site: the host name, and the handler that plays it. */
	private StandInServer() {
		LyricsSite lyrics = new LyricsSite(new File("stubs/lyrics"));
		sites.put("lyrics.vendor.example", lyrics);
		sites.put("lyrics.example", lyrics);
		sites.put("update.example", new UpdateSite());
		sites.put("api.twitter.com", new TwitterSite(new File("stubs/twitter")));
		sites.put("tinyurl.com", new UrlShortenerSite());
		sites.put("music.example", new MusicSite(new File("stubs/music")));
	}

	/**
	 * Starts the server once per JVM, with every site, and returns it. While another JVM on this
	 * machine holds the port (another test run), it waits for the port for up to two minutes.
	 */
	public static synchronized StandInServer start() throws IOException, InterruptedException {
		if (running == null) {
			StandInServer server = new StandInServer();
			listen(HttpServer.create(), 80, server);
			String keyStore = System.getProperty("javax.net.ssl.keyStore");
			if (keyStore != null) {
				HttpsServer https = HttpsServer.create();
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore, System.getProperty("javax.net.ssl.keyStorePassword", ""))));
				listen(https, 443, server);
			}
			running = server;
		}
		return running;
	}

	private static void listen(HttpServer http, int port, StandInServer server) throws IOException, InterruptedException {
		for (int tries = 0; ; tries++) {
			try {
				http.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				break;
			} catch (BindException e) {
				if (tries == 120)
					throw e;
				Thread.sleep(1000);
			}
		}
		http.createContext("/", server);
		http.start();
	}

	/** TLS with the key (for the https hosts' names) in the PKCS12 key store the build makes. */
	private static SSLContext sslContext(String keyStore, String password) throws IOException {
		try (InputStream in = new FileInputStream(keyStore)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password.toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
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
