/*
 * Empty marker interface; implementing it adds no methods to a class.
 */
package com.dorvira.alsongkpop.ui.setting;

public interface SettingMarker {
}
