/*
 * Runs on the guard thread that LyricRequest.executeWithTimeout starts. It executes the owner's
 * client and request and writes the decoded UTF-8 body into the owner's response field. The
 * owner's volatile cancelled flag is checked after the request returns, before reading and after
 * reading, so a timed-out or cancelled request does not publish a body. Any failure leaves
 * response null, which the waiting caller turns into a timeout exception.
 */
package com.dorvira.alsongkpop.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Executes the owner's HTTP request and stores the response body.
 */
final class LyricFetchTask implements Runnable {
    final LyricRequest owner;

    LyricFetchTask(LyricRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Every path ends in return or break, so the body runs once; the loop only gives break a
        // target.
        for (;;) {
            try {
                HttpResponse response =
                        owner.httpClient.execute(owner.request);

                if (owner.cancelled) {
                    return;
                }

                HttpEntity entity = response.getEntity();

                InputStreamReader isr = new InputStreamReader(entity.getContent(), "UTF-8");
                BufferedReader reader = new BufferedReader(isr);

                if (owner.cancelled) {
                    isr.close();
                    reader.close();
                    break;
                }

                StringBuffer sb = new StringBuffer();
                String line = null;

                try {
                    // readLine strips line terminators, so lines are joined directly: "a\nb"
                    // becomes "ab".
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    reader.close();
                    isr.close();
                }

                if (owner.cancelled) {
                    break;
                } else {
                    owner.response = sb.toString();
                }
            } catch (UnknownHostException e) {
                break;
            } catch (HttpHostConnectException e) {
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }
}
