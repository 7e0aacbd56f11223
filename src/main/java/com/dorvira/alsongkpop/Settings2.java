package com.dorvira.alsongkpop;

/**
 * Field initializers are the defaults; onCreate builds a fresh instance on each start.
 */
public final class Settings2 {
  public boolean autoPlay = true;
  public boolean debugLogging = false;
  public boolean lyricsCache = true;
  public boolean notifications = true;
  public boolean streamingCache = true;
}
