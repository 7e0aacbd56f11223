/*
 * Closes the video screen when the user cancels the loading dialog that is shown during loading or
 * preparing.
 */
package com.dorvira.alsongkpop.ui.bugs;

import android.content.DialogInterface;

final class BugsVideoCancelListener implements DialogInterface.OnCancelListener {
  final BugsMusicVideoActivity activity;

  BugsVideoCancelListener(BugsMusicVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    activity.finish();
  }
}
