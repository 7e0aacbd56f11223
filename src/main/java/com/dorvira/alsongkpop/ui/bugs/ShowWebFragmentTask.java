/*
 * UI-thread step after RightInfoRefreshThread. It reloads BUGS_URL in the web fragment and sends
 * an event through the application's sendEvent, and does nothing while no fragment exists.
 */
package com.dorvira.alsongkpop.ui.bugs;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.ui.webview.BugsWebFragment;

final class ShowWebFragmentTask implements Runnable {
  final RightInfoRefreshThread thread;

  ShowWebFragmentTask(RightInfoRefreshThread infoRefreshThread) {
    this.thread = infoRefreshThread;
  }

  @Override
  public final void run() {
    if (thread.activity.webFragment != null) {
      thread.activity.webFragment.loadUrl(BugsWebFragment.BUGS_URL);
      ((AlsongAndroid)thread.activity.getApplicationContext()).sendEvent("Bugs", "Bugs_MainActivity");
    }
  }
}
