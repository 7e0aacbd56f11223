/*
 * Okay callback for the dialog BugsLoginTask shows for result 2000; it only dismisses that dialog.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;

final class BugsLoginCheckCallback extends h
{
    final BugsLoginTask task;

    BugsLoginCheckCallback(BugsLoginTask task)
    {
        this.task = task;
    }

    public final void a(c dialog)
    {
        dialog.dismiss();
    }
}
