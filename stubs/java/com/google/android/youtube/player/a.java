// Stand-in for the YouTube Android Player API's obfuscated a (a static helper taking the hosting
// Activity). Does nothing here.
package com.google.android.youtube.player;

import android.app.Activity;

public final class a {
    private a() {}

    public static void a(Activity activity) {
    }
}
