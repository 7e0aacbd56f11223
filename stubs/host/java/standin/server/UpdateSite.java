/*
 * Stand-in for the update site (update.example), a site of StandInServer: it serves the files of
 * its data folder by path, as the version file /alsong/android_latest_version.xml that
 * VersionChecker fetches once a day. The folder is stubs/update, or the one the setting
 * alsong.update names when the site is asked (a test that publishes another version gives its
 * own). The connection is closed after each answer, since the checker reads to its end.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class UpdateSite implements HttpHandler {
	public static final String FOLDER_PROPERTY = "alsong.update";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Connection", "close");
		File folder = new File(System.getProperty(FOLDER_PROPERTY, "stubs/update"));
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile())
			StandInServer.reply(exchange, 404, "text/plain", "no such file");
		else
			StandInServer.reply(exchange, 200, "text/xml", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
