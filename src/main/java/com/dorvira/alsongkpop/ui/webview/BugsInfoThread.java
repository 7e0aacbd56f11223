/*
 * Background thread that shows the loading overlay, fetches rights info through BugsApiClient,
 * stores the result in the BugsSession instance and syncs cookies. It then calls the page's
 * rightbugs script on the UI thread. The activity is fetched again after the network call because
 * the fragment may have detached in the meantime.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.app.Activity;

import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;

final class BugsInfoThread extends Thread{
    
    final WebScriptInterface scriptInterface;

    BugsInfoThread(final WebScriptInterface scriptInterface) {
        this.scriptInterface = scriptInterface;
    }

    @Override
    public final void run() {
        Activity activity = scriptInterface.fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new ShowLoadingRunnable(this));

        BugsApiClient apiClient = new BugsApiClient();

        BugsRightInfo rightInfo = apiClient.getRightInfo();
        try {
            // A nonzero code returns before the reload, but an exception is only printed and the
            // rightbugs call still runs.
            if (rightInfo.getRet_code() != 0)
                return;

            BugsSession.getInstance().rightInfo = rightInfo.getResult();

            apiClient.syncCookies();

        } catch (Exception e) {
            e.printStackTrace();
        }
        activity = scriptInterface.fragment.getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new ReloadRightBugsRunnable(this));
    }

}
