/*
 * Callback for receiving the user preset the user tapped.
 */
package com.dorvira.alsongkpop.effect;

import com.dorvira.alsongkpop.library.TagEntry;

public interface UserPresetSelectListener {
    void onUserPresetSelected(TagEntry tagentry);
}
