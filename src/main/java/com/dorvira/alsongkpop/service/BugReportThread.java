/*
 * Sends one play-end report for an element on its own thread, so the network call stays off the
 * caller's thread.
 */
package com.dorvira.alsongkpop.service;

import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class BugReportThread extends Thread {
    final AlsongServiceKpop service;
    final int bugId;
    final MusicElement element;

    BugReportThread(AlsongServiceKpop service, int bugId, MusicElement element) {
        this.service = service;
        this.bugId = bugId;
        this.element = element;
    }

    @Override
    public final void run() {
        BugsApiClient client = new BugsApiClient();
        // A positive bugId is sent as its decimal string, so 42 becomes "42". Zero or a negative
        // id sends the element's duration instead.
        if(this.bugId > 0) {
            client.reportPlayEnd(this.element, String.valueOf(this.bugId));
        } else {
            client.reportPlayEnd(this.element, this.element.duration);
        }

    }
}
