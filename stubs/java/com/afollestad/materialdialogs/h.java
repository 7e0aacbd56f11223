// Stand-in for material-dialogs' obfuscated h, the button callback: a is called when the positive
// button is pressed, b when the negative one is. Both do nothing unless overridden.
package com.afollestad.materialdialogs;

public abstract class h {
    public void a(c dialog) {
    }

    public void b(c dialog) {
    }
}
