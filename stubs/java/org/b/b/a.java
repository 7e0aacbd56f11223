// Stand-in for scribe's obfuscated org.b.b.a (org.scribe.exceptions.OAuthException): the served
// org.scribe:scribe:1.3.7 OAuthException.
package org.b.b;

import org.scribe.exceptions.OAuthException;

public class a extends OAuthException {
    public a(String message) {
        super(message);
    }

    public a(String message, Exception cause) {
        super(message, cause);
    }
}
