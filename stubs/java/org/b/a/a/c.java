// Stand-in for scribe's obfuscated org.b.a.a.c (org.scribe.builder.api.TwitterApi): the served
// org.scribe:scribe:1.3.7 TwitterApi.
package org.b.a.a;

import org.scribe.builder.api.TwitterApi;

public class c extends TwitterApi {
}
