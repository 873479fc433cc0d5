package com.velbetix;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
