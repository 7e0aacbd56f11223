// Stand-in for scribe's obfuscated org.b.e.c (org.scribe.oauth.OAuthService), handing on to the
// service the served org.scribe:scribe:1.3.7 ServiceBuilder builds.
package org.b.e;

import org.scribe.model.OAuthRequest;
import org.scribe.oauth.OAuthService;

public class c {
    private final OAuthService service;

    public c(OAuthService service) {
        this.service = service;
    }

    // signRequest
    public void a(org.b.d.f token, org.b.d.b request) {
        service.signRequest(token, (OAuthRequest) request.request);
    }
}
