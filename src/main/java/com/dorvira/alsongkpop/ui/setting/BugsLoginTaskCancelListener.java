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
        // A cancelled task skips onPostExecute, so the dialog is let go and the button enabled here.
        task.fragment.progressDialog = null;
        task.fragment.loginButton.setEnabled(true);
    }

}
