/*
 * Contract with a single no-argument refresh method for settings components to implement.
 */
package com.dorvira.alsongkpop.ui.setting;

public interface SettingRefreshable {

	public void refresh();
}
