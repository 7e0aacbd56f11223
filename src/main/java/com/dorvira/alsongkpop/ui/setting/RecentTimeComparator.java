/*
 * Sorts recent folders by last scan time, newest first, and by name ignoring case on ties.
 */
package com.dorvira.alsongkpop.ui.setting;

import java.util.Comparator;

final class RecentTimeComparator implements Comparator {

   @Override
   public final int compare(Object lhs, Object rhs) {
      RecentFolderEntry first = (RecentFolderEntry)lhs;
      RecentFolderEntry second = (RecentFolderEntry)rhs;
      // Only the sign of the difference is returned, so a large time gap cannot overflow an int;
      // for example, 2000 against 1000 puts the 2000 entry first.
      long diff = second.lastScanned - first.lastScanned;
      return diff == 0L?first.file.getName().compareToIgnoreCase(second.file.getName()):(diff > 0L ? 1 : -1);
   }
}
