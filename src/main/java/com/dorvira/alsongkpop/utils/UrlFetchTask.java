/*
 * Runs on UrlShortener's helper thread, executing the owner's GET and storing the UTF-8 body, with
 * line breaks removed, in the owner's result. UnknownHostException and HttpHostConnectException
 * are printed and the loop tries again. Success or any other exception ends the task, and the
 * latter leaves result null.
 */
package com.dorvira.alsongkpop.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.HttpHostConnectException;

final class UrlFetchTask implements Runnable {
    final UrlShortener owner;

    UrlFetchTask(UrlShortener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HttpResponse response = null;
        // Retries without delay; only the caller's two-second join limits how long the caller
        // waits.
        for (;;)
            try {
                response = owner.httpClient.execute(owner.request);
                HttpEntity entity = response.getEntity();
                InputStreamReader isr = new InputStreamReader(
                        entity.getContent(), "UTF-8");

                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // Published before the streams close, so a later close failure still leaves a
                // result.
                owner.result = sb.toString();

                reader.close();
                isr.close();
                return;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
    }
}
