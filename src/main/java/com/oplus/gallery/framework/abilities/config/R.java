package com.oplus.gallery.framework.abilities.config;

public final class R {
  public static final class bool {
    private bool() {}

    public static final int property_domestic = 0x7f050016;
  }
}
