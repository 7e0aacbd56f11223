/*
 * Okay callback for the mismatch dialog that BugsLoginTask shows for results 300, 301, 303 and
 * 304; it only dismisses it.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;

final class BugsLoginMismatchCallback extends h
{
    final BugsLoginTask task;

    BugsLoginMismatchCallback(BugsLoginTask task)
    {
        this.task = task;
    }

    public final void a(c dialog)
    {
        dialog.dismiss();
    }
}
