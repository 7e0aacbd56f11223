// Stand-in for material-dialogs' obfuscated v, the obfuscated name of Theme: valueOf gives the
// same constants, so the builder takes one kind of theme.
package com.afollestad.materialdialogs;

public final class v {
    private v() {
    }

    public static Theme valueOf(String name) {
        return Theme.valueOf(name);
    }
}
