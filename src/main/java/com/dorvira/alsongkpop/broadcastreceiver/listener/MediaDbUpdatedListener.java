/*
 * Callback that AlsongMediaDBUpdatedListener calls when the media database update broadcast
 * arrives.
 */
package com.dorvira.alsongkpop.broadcastreceiver.listener;

public interface MediaDbUpdatedListener {

    public void onMediaDbUpdated();
}
