/*
 * Plain in-memory flags with their defaults, created fresh in onCreate.
 */
package com.dorvira.alsongkpop;

public final class Settings2 {
  public boolean use3gWarning = true;
  public boolean streamingAllowed = false;
  public boolean musicLogin = true;
  public boolean noPayment = true;
  public boolean movieLogin = true;
}
