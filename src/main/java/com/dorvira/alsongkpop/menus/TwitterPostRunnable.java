/*
 * Posts the tweet page's text as a status update to the Twitter API from a background thread. It
 * reports the outcome through the page's failureType and failureRunnable. A service is built from
 * the key and secret returned by JniWrapper. A POST request carries the text as the status
 * parameter and is passed, with the token pair stored in prefs, to service.a before it is sent.
 * failureType ends as -1 on success, or as a positive code chosen from the exception type or the
 * HTTP status.
 */
package com.dorvira.alsongkpop.menus;

import android.util.Log;

import com.dorvira.alsongkpop.utils.JniWrapper;
import com.dorvira.alsongkpop.utils.NetworkState;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.b.a.a_2;
import org.json.JSONObject;

final class TwitterPostRunnable implements Runnable {
    final TwitSongInfoPage page;

    TwitterPostRunnable(TwitSongInfoPage page) {
        this.page = page;
    }

    public final void run() {
        if (!page.destroyed) {
            // Shorter timeout on a fast connection
            int timeout = NetworkState.isWifiOrBluetoothConnected(page)
                    ? 15000 : 30000;
            org.b.e.c service = new a_2().a(org.b.a.a.c.class)
                    .a(JniWrapper.getInstance().getTwitterApiKey())
                    .b(JniWrapper.getInstance().getTwitterApiSecret()).a();
            org.b.d.b request = new org.b.d.b(org.b.d.g.POST, "https://api.twitter.com/1.1/statuses/update.json");
            request.c("status", page.twitterTextInput.getText().toString());
            try {
                // An IOException here sets 16, posts failureRunnable and returns before the try
                // below, so that try's finally does not post a second time.
                request.g();
            } catch (IOException e) {
                e.printStackTrace();
                page.failureType = 16;
                page.runOnUiThread(page.failureRunnable);
                return;
            }
            request.b(timeout, TimeUnit.MILLISECONDS);
            ((org.b.d.c) request).a(timeout, TimeUnit.MILLISECONDS);
            // Missing tokens fall back to empty strings rather than null.
            service.a(new org.b.d.f(page.prefs.getString("twitterToken", ""), page.prefs.getString("twitterTokenSecret", "")), request);
            try {
                // 0 marks that no code has been chosen yet; the generic catch below relies on it.
                page.failureType = 0;
                org.b.d.d response = request.h();
                Log.d("jdoe", response.a());
                JSONObject result = new JSONObject(response.a());
                // A response counts as failed if its JSON has an error or errors key, or if its
                // status falls outside 200 to 299.
                if (result.has("error") || result.has("errors") || response.a < 200 || response.a >= 300) {
                    // Map the HTTP status code to the failure type shown to the user
                    switch (response.a) {
                        case 304:
                        case 404:
                        case 406:
                        case 500:
                        case 502:
                        case 503:
                            page.failureType = 1;
                            break;
                        case 400:
                        case 420:
                            page.failureType = 4;
                            break;
                        case 401:
                            page.failureType = 2;
                            break;
                        case 403:
                            page.failureType = 8;
                            break;
                        default:
                            page.failureType = 16;
                            break;
                    }
                    // Thrown only to reach the generic catch, where the non-zero code just set is
                    // kept. Example: a 200 response with an error key hits the default case and
                    // ends as 16.
                    throw new Exception(result.optString("error", result.optString("errors")) + response.a);
                }

                // -1 means success. It is reached only when the response has no "error" or "errors" key
                // and a 2xx status.
                page.failureType = -1;
            } catch (org.b.b.b oauthException) {
                oauthException.printStackTrace();
                // Exceptions of type org.b.b.b always end as 1, overriding any code set before.
                page.failureType = 1;
            } catch (Exception e) {
                e.printStackTrace();
                // Replaces only an unset code, so a body that is not valid JSON ends as 16 while a
                // code mapped from the status is kept.
                if (page.failureType == 0)
                    page.failureType = 16;
            } finally {
                // Runs on every path through this try, so each send attempt posts failureRunnable
                // exactly once.
                page.runOnUiThread(page.failureRunnable);
            }
        }
    }
}
