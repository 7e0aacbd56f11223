/*
 * Posted by BugReportCallback 1 second after an offline popup close. It shows the network-blocked
 * message as a toast through the service.
 */
package com.dorvira.alsongkpop.service;

import com.dorvira.alsongkpop.R;

final class BugToastRunnable implements Runnable {
    final BugReportCallback parent;

    BugToastRunnable(BugReportCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {  // 토스트 출력
        AlsongServiceKpop service = this.parent.service;
        String message = this.parent.service.getString(R.string.loading_network_block_text);
        AlsongServiceKpop.showToastMessage(service, message);
    }
}
