/*
 * Dialog callback that holds an action to run once mobile data use has been allowed.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class ConfirmDialogCallback extends h {
    final Runnable onConfirm;
    final MusicPlayerActivity activity;

    ConfirmDialogCallback(MusicPlayerActivity activity, Runnable onConfirm) {
        this.activity = activity;
        this.onConfirm = onConfirm;
    }

    /**
     * Saves mobile data as allowed, dismisses the dialog, then posts onConfirm on the activity
     * handler to run 100 ms later instead of calling it directly.
     */
    @Override
    public final void a(c materialdialog) {
        AlsongUtils.setMobileDataAllowed(activity, true);
        materialdialog.dismiss();
        activity.handler.postDelayed(onConfirm, 100L);
    }

    /**
     * Only dismisses the dialog; the preference and onConfirm are left untouched.
     */
    @Override
    public final void b(c materialdialog) {
        materialdialog.dismiss();
    }
}
