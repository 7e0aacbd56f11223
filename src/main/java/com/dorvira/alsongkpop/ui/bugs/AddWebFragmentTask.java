/*
 * Runs on the UI thread once LoginRightInfoThread is done and attaches a new BugsWebFragment to
 * the activity's content view. If BugsWebActivity is paused, the task stores itself in
 * pendingAction instead, so the fragment transaction is committed only while the activity is
 * resumed.
 */
package com.dorvira.alsongkpop.ui.bugs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dorvira.alsongkpop.ui.webview.BugsWebFragment;

final class AddWebFragmentTask implements Runnable {
  final LoginRightInfoThread thread;

  AddWebFragmentTask(LoginRightInfoThread loginRightInfoThread) {
    this.thread = loginRightInfoThread;
  }

  @Override
  public final void run() {
    if (thread.activity.paused) {
      // onResume sets paused to false first, then runs and clears this stored task, so the second
      // run takes the commit branch.
      thread.activity.pendingAction = this;
    } else {
    	thread.activity.webFragment = new BugsWebFragment();
    	thread.activity.webFragment.reloadRequested = true;

    	Bundle bundle = new Bundle();
    	bundle.putBoolean("bugsHeader", true);
    	thread.activity.webFragment.setArguments(bundle);
        FragmentTransaction transaction =
            thread.activity.getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, thread.activity.webFragment);
        transaction.commit();
    }
  }
}
