package com.dorvira.alsongkpop.ui.setting;

import android.content.DialogInterface;

final class BugsLoginTaskCancelListener implements DialogInterface.OnCancelListener
{
    final BugsLoginTask task;

    BugsLoginTaskCancelListener(BugsLoginTask task)
    {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
    }

}
