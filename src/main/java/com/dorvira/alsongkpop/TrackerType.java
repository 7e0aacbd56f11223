/*
 * Keys the tracker cache and picks which configuration getTracker loads.
 */
package com.dorvira.alsongkpop;

public enum TrackerType {
  APP_TRACKER,
  GLOBAL_TRACKER,
  ECOMMERCE_TRACKER
}
