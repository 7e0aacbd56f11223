package com.dorvira.alsongkpop.utils.bugs;

/**
 * Told when the network-agreement popup (Use3gDialog) closes.
 */
public interface NetPopupCloseListener {
	public void onClose();
}
