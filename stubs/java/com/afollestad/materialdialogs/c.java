// Stand-in for material-dialogs' obfuscated c, the dialog the builder g makes: the obfuscated name
// of MaterialDialog, which does the work.
package com.afollestad.materialdialogs;

public class c extends MaterialDialog {
    c(g builder) {
        super(builder);
    }
}
