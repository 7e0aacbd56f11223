/*
 * Loads a fresh native ad for FacebookAdTimer and listens for the result. When it runs on the
 * timer's handler, it replaces the owner's ad, registers itself as that ad's listener and starts
 * the load. The success callback marks the owner's ad as loaded only if it is still the current
 * ad. Failures are only logged.
 */
package com.dorvira.alsongkpop.ui.ad;

import android.util.Log;

import com.facebook.ads.NativeAd;
import com.facebook.ads.h;
import com.facebook.ads.i;
import com.facebook.ads.internal.f_2;
import com.facebook.ads.internal.i_2;
import com.facebook.ads.o;
import com.facebook.ads.u;

import java.util.EnumSet;

final class AdLoader implements i, Runnable {
    final FacebookAdTimer owner;
    public AdLoader(FacebookAdTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void a(com.facebook.ads.a ad) {
        // A result for an ad that a later run has already replaced is ignored.
        if (this.owner.nativeAd != null && this.owner.nativeAd == ad) {
            this.owner.nativeAd.f();
            this.owner.adLoaded = true;
        }
    }

    @Override
    public final void a(h error) {
        Log.d("Facebook", "Title ErrorCode : " + error.g);
    }

    @Override
    public final void run() {
        this.owner.adLoaded = false;
        this.owner.nativeAd = new NativeAd(this.owner.context, "YOUR_PLACEMENT_ID");
        this.owner.nativeAd.d = this;
        NativeAd ad = this.owner.nativeAd;
        EnumSet cacheFlags = u.d;
        // A native ad may only be loaded once.
        if (ad.f) {
            throw new IllegalStateException("loadAd cannot be called more than once");
        }
        ad.f = true;
        f_2 placementType = f_2.NATIVE_UNKNOWN;
        ad.e = new i_2(ad.b, ad.c, placementType, NativeAd.a);
        ad.e.a_3 = new o(ad, cacheFlags);
        ad.e.b();
    }
}
