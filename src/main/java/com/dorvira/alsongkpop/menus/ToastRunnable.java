/*
 * Shows a short toast with the given text in the viewer; SaveLyricThread posts it with
 * runOnUiThread to report from its worker thread.
 */
package com.dorvira.alsongkpop.menus;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final AlsongSearchLyricViewer owner;
    private String text;

    public ToastRunnable(AlsongSearchLyricViewer o, String text) {
        owner = o;
        this.text = text;
    }

    @Override
    public final void run() {
        Toast.makeText(owner, this.text, Toast.LENGTH_SHORT).show();
    }
}
