// Stand-in for scribe's obfuscated org.b.d.g (org.scribe.model.Verb), naming the served verb.
package org.b.d;

import org.scribe.model.Verb;

public enum g {
    POST(Verb.POST);

    final Verb verb;

    g(Verb verb) {
        this.verb = verb;
    }
}
