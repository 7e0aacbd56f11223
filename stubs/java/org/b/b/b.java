// Stand-in for scribe's obfuscated org.b.b.b (org.scribe.exceptions.OAuthConnectionException): what
// org.b.d.b.h() throws when the served scribe request cannot reach the server.
package org.b.b;

public class b extends a {
    public b(Exception cause) {
        super("There was a problem while creating a connection to the remote service.", cause);
    }
}
