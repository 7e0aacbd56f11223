package com.dorvira.alsongkpop.utils.bugs.json;

/**
 * Reply of the streaming auth API: result is true when this device may stream now.
 */
public class BugsAuth extends BaseInfo {
	private boolean	result;

	public boolean isResult() {
		return result;
	}
}
