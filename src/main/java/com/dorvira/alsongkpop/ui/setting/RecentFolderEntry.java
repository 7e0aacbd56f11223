/*
 * A folder entry for the recent section, carrying the time it was last picked for a scan, or -1
 * when never.
 */
package com.dorvira.alsongkpop.ui.setting;

import java.io.File;

final class RecentFolderEntry extends FolderEntry {

   long lastScanned;

   public RecentFolderEntry(File file, boolean external, boolean isNew, long lastScanned) {
      super(file, external, isNew);
      this.lastScanned = lastScanned;
   }
}
