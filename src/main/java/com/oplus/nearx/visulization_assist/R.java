package com.oplus.nearx.visulization_assist;

public final class R {
  public static final class string {
    public static final int app_name = 2131951677;

    private string() {
    }
  }
}
