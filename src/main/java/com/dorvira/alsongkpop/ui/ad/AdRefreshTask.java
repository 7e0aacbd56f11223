/*
 * Posts a new AdLoader to the owner's handler on each timer tick, so the load runs on the
 * handler's thread.
 */
package com.dorvira.alsongkpop.ui.ad;

import java.util.TimerTask;

final class AdRefreshTask extends TimerTask {
    final FacebookAdTimer owner;
    AdRefreshTask(FacebookAdTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.handler.post(new AdLoader(this.owner));
    }
}
