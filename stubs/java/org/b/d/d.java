// Stand-in for scribe's obfuscated org.b.d.d (org.scribe.model.Response), wrapping the served
// org.scribe:scribe:1.3.7 Response.
package org.b.d;

import org.scribe.model.Response;

public class d {
    // the HTTP status code
    public final int a;
    private final Response response;

    d(Response response) {
        this.response = response;
        this.a = response.getCode();
    }

    // getBody
    public String a() {
        return response.getBody();
    }
}
