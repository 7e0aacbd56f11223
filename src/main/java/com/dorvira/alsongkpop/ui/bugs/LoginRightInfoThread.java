/*
 * Runs once from BugsWebActivity.onCreate. When the user is logged in, the device is online and
 * BugsSession holds no right info, it fetches right info, stores the result and syncs cookies on
 * ret_code 0. It then posts AddWebFragmentTask to the UI thread whether the fetch was skipped,
 * failed or succeeded, so the web page is still attached.
 */
package com.dorvira.alsongkpop.ui.bugs;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;

final class LoginRightInfoThread extends Thread {
  final BugsWebActivity activity;

  LoginRightInfoThread(BugsWebActivity activity2) {
    this.activity = activity2;
  }

  @Override
  public final void run() {
    BugsSession session = BugsSession.getInstance();
    if (session.hasConinfo() && session.rightInfo == null && AlsongUtils.isNetworkConnected(activity)) {
      BugsApiClient bugsRightManager = new BugsApiClient();
      BugsRightInfo rightInfo = bugsRightManager.getRightInfo();
      if (rightInfo != null && rightInfo.getRet_code() == 0) {
        session.rightInfo = rightInfo.getResult();
        bugsRightManager.syncCookies();
      }
    }

    Runnable runnable = new AddWebFragmentTask(this);
    activity.runOnUiThread(runnable);
  }
}
