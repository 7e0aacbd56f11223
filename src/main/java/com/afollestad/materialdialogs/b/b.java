/*
 * Caches typefaces loaded from the app's assets, so each font name is loaded from disk at most
 * once per process.
 */
package com.afollestad.materialdialogs.b;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public final class b {
  /**
   * Maps a font name to its loaded Typeface and is also the lock for the cache.
   */
  private static final SimpleArrayMap a = new SimpleArrayMap();

  public static Typeface a(Context context, String path) {
    synchronized (a) {
      Typeface typeface;
      if (!a.containsKey(path)) {
        // For example, "Title" loads "fonts/Title.ttf"; if loading throws, nothing is stored for
        // that name.
        typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", new Object[] { path }));
        a.put(path, typeface);
      } else {
        typeface = (Typeface) a.get(path);
      }
      return typeface;
    }
  }
}
