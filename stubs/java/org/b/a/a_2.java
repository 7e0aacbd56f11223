// Stand-in for scribe's obfuscated org.b.a.a (org.scribe.builder.ServiceBuilder; renamed a_2 because
// the package org.b.a.a exists too). Hands on to the served org.scribe:scribe:1.3.7 ServiceBuilder.
package org.b.a;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.Api;

public class a_2 {
    private final ServiceBuilder builder = new ServiceBuilder();

    // provider
    public a_2 a(Class<? extends Api> apiClass) {
        builder.provider(apiClass);
        return this;
    }

    // apiKey
    public a_2 a(String apiKey) {
        builder.apiKey(apiKey);
        return this;
    }

    // apiSecret
    public a_2 b(String apiSecret) {
        builder.apiSecret(apiSecret);
        return this;
    }

    // build
    public org.b.e.c a() {
        return new org.b.e.c(builder.build());
    }
}
