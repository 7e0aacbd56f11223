/*
 * Interface with a single callback that takes no arguments and returns nothing, for an update
 * event.
 */
package com.dorvira.alsongkpop.broadcastreceiver.listener;

public interface UpdateListener {
    void onUpdate();
}
