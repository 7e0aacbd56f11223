// Stand-in for scribe's obfuscated org.b.d.b (org.scribe.model.OAuthRequest), handing on to the
// served org.scribe:scribe:1.3.7 OAuthRequest.
package org.b.d;

import org.scribe.model.OAuthRequest;

public class b extends c {
    public b(g verb, String url) {
        super(new OAuthRequest(verb.verb, url));
    }
}
