// Stand-in for scribe's obfuscated org.b.d.f (org.scribe.model.Token): the served
// org.scribe:scribe:1.3.7 Token.
package org.b.d;

import org.scribe.model.Token;

public class f extends Token {
    public f(String token, String secret) {
        super(token, secret);
    }
}
