// Stand-in for the obfuscated com.github.a.a.f of android-support-v4-preferencefragment
// (PreferenceManagerCompat): reaches the package-private members of android.preference.PreferenceManager
// by reflection, as the library does.
package com.github.a.a;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Calls hidden members of android.preference.PreferenceManager by reflection for the fragment a.
 * Each call logs a warning and gives null or false when the member can't be reached. A tree-click
 * listener is wrapped in a dynamic Proxy that forwards only onPreferenceTreeClick and returns null
 * for any other method.
 */
public final class f {
    private static final String TAG = "PreferenceManagerCompat";

    private f() {
    }

    // the tree-click listener PreferenceFragment installs
    interface OnPreferenceTreeClickListener {
        boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference);
    }

    static PreferenceManager newInstance(Activity activity, int firstRequestCode) {
        try {
            return PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class).newInstance(activity, firstRequestCode);
        } catch (Exception e) {
            Log.w(TAG, "Couldn't call constructor PreferenceManager by reflection", e);
        }
        return null;
    }

    static void setOnPreferenceTreeClickListener(PreferenceManager manager, final OnPreferenceTreeClickListener listener) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod("setOnPreferenceTreeClickListener",
                    Class.forName("android.preference.PreferenceManager$OnPreferenceTreeClickListener"));
            method.setAccessible(true);
            Object proxy = null;
            if (listener != null) {
                proxy = Proxy.newProxyInstance(method.getParameterTypes()[0].getClassLoader(),
                        new Class<?>[]{method.getParameterTypes()[0]}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method m, Object[] args) {
                                if (m.getName().equals("onPreferenceTreeClick")) {
                                    return listener.onPreferenceTreeClick((PreferenceScreen) args[0], (Preference) args[1]);
                                }
                                return null;
                            }
                        });
            }
            method.invoke(manager, proxy);
        } catch (Exception e) {
            Log.w(TAG, "Couldn't set PreferenceManager.mOnPreferenceTreeClickListener by reflection", e);
        }
    }

    // getPreferenceScreen
    public static PreferenceScreen a(PreferenceManager manager) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            method.setAccessible(true);
            return (PreferenceScreen) method.invoke(manager);
        } catch (Exception e) {
            Log.w(TAG, "Couldn't call PreferenceManager.getPreferenceScreen by reflection", e);
        }
        return null;
    }

    // inflateFromResource
    public static PreferenceScreen a(PreferenceManager manager, Activity activity, int resId, PreferenceScreen screen) {
        // The library reaches inflateFromResource by reflection like the other members, but this
        // stub calls it directly, so a failure here is neither caught nor logged.
        return manager.inflateFromResource(activity, resId, screen);
    }

    // setPreferences
    public static boolean a(PreferenceManager manager, PreferenceScreen screen) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            method.setAccessible(true);
            return (Boolean) method.invoke(manager, screen);
        } catch (Exception e) {
            Log.w(TAG, "Couldn't call PreferenceManager.setPreferences by reflection", e);
        }
        return false;
    }

    static void dispatchActivityResult(PreferenceManager manager, int requestCode, int resultCode, Intent data) {
        invoke(manager, "dispatchActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    static void dispatchActivityStop(PreferenceManager manager) {
        invoke(manager, "dispatchActivityStop", new Class<?>[0]);
    }

    static void dispatchActivityDestroy(PreferenceManager manager) {
        invoke(manager, "dispatchActivityDestroy", new Class<?>[0]);
    }

    private static void invoke(PreferenceManager manager, String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(manager, args);
        } catch (Exception e) {
            Log.w(TAG, "Couldn't call PreferenceManager." + name + " by reflection", e);
        }
    }
}
