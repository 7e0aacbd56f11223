/*
 * Turns an article URL into a short link: it wraps the URL in a search query, passes that to a
 * URL-shortening API and returns the plain-text reply. The GET runs on a helper thread through
 * UrlFetchTask, which shares the request, client and result fields. makeUrl waits at most two
 * seconds and throws on timeout or an empty result. A fresh client is built per call because each
 * call shuts down the previous client's connection manager.
 */
package com.dorvira.alsongkpop.utils;

import java.net.URLEncoder;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class UrlShortener {
    DefaultHttpClient httpClient = null;
    HttpGet request = null;
    String result = null;

    private Runnable fetchTask = new UrlFetchTask(this);

    public UrlShortener() {
        HttpParams params = new BasicHttpParams();

        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        // Two-second connect and read limits, matching the join below.
        HttpConnectionParams.setConnectionTimeout(params, 2000);
        HttpConnectionParams.setSoTimeout(params, 2000);
        params.setParameter("http.socket.timeout", 2000);

        httpClient = new DefaultHttpClient(params);
    }

    public final String makeUrl(final String articleUrl) {
        try {
            // Cleared so a result from an earlier call cannot be returned.
            result = null;

            String googleGuideUrl = String.format(
                    "https://www.google.com/search?q=%s",
                    URLEncoder.encode(articleUrl));

            String tinyUrl = String.format(
                    "http://tinyurl.com/api-create.php?url=%s",
                    URLEncoder.encode(googleGuideUrl));

            request = new HttpGet(tinyUrl);
            httpClient = new DefaultHttpClient(httpClient.getParams());

            Thread thr = new Thread(fetchTask, "makeURL Timeout guard");

            // Priority 4 is one below normal.
            thr.setPriority(4);
            thr.start();

            try {
                thr.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            // A live thread is interrupted and reported as a timeout, and so is a finished thread
            // without a body.
            if (thr.isAlive()) {
                thr.interrupt();
                throw new Exception("timeout");
            } else if (result == null) {
                throw new Exception("timeout");
            }
            return result;
        } catch (Exception e) {
            // Rethrows the original exception unchecked, so callers may receive checked exceptions
            // the signature does not declare.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
