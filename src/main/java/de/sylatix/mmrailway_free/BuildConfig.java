package de.sylatix.mmrailway_free;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
