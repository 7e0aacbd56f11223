/*
 * A path and its scan time, ordered by time with the oldest first, so MediaScanHistory's priority
 * queue polls the oldest entries first.
 */
package com.dorvira.alsongkpop.ui.setting;

final class ScanHistoryEntry implements Comparable {

   long time;
   String path;

   @Override
   public final int compareTo(Object other) {
      long otherTime = ((ScanHistoryEntry)other).time;
      return this.time < otherTime ? -1 : (this.time == otherTime ? 0 : 1);
   }
}
