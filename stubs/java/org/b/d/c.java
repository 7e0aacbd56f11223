// Stand-in for scribe's obfuscated org.b.d.c (org.scribe.model.Request), handing on to a served
// org.scribe:scribe:1.3.7 request.
package org.b.d;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.scribe.exceptions.OAuthConnectionException;
import org.scribe.model.Request;

public class c {
    public final Request request;

    c(Request request) {
        this.request = request;
    }

    // addBodyParameter
    public void c(String key, String value) {
        request.addBodyParameter(key, value);
    }

    // createConnection: opens the connection send() then uses
    public void g() throws IOException {
        try {
            Method createConnection = Request.class.getDeclaredMethod("createConnection");
            createConnection.setAccessible(true);
            createConnection.invoke(request);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            // In this stub an unchecked exception thrown by scribe's createConnection reaches the
            // caller wrapped in an IOException, unlike scribe, where createConnection lets it pass
            // through unchanged.
            throw new IOException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    // setConnectTimeout
    public void b(int duration, TimeUnit unit) {
        request.setConnectTimeout(duration, unit);
    }

    // setReadTimeout
    public void a(int duration, TimeUnit unit) {
        request.setReadTimeout(duration, unit);
    }

    // send
    public d h() {
        try {
            return new d(request.send());
        } catch (OAuthConnectionException e) {
            throw new org.b.b.b(e);
        }
    }
}
