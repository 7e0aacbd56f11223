// Stand-in for material-dialogs' obfuscated a_2, the obfuscated name of DialogAction: a is the
// positive button.
package com.afollestad.materialdialogs;

public final class a_2 {
    public static final DialogAction a = DialogAction.POSITIVE;

    private a_2() {
    }
}
