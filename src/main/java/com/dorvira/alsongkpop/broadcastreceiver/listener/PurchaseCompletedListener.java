/*
 * Callback that AlsongPurchaseCompleteReceiver calls each time the purchase-completed broadcast
 * arrives.
 */
package com.dorvira.alsongkpop.broadcastreceiver.listener;

public interface PurchaseCompletedListener {

    public void onPurchaseCompleted();
}
