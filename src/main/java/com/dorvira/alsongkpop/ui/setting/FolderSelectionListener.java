/*
 * Receives the set of folder path strings the user checked in MediaScanFolderDialog, after they
 * are recorded in the scan history.
 */
package com.dorvira.alsongkpop.ui.setting;

import java.util.Set;

public interface FolderSelectionListener {

   void onFoldersSelected(Set folders);
}
