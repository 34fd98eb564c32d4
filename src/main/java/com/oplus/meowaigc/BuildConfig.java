package com.oplus.meowaigc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean ENCRYPT_STATE = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.meowaigc";
  public static final String BUILD_TYPE = "release";
  public static final String ERASURE_PREFIX = "erasure/v2";
  public static final String ERASURE_INPAINT = "inpainting";
  public static final String ERASURE_COLORFIX = "colorfix";
  public static final String ERASURE_SEGMENTATION = "segmentation";
}
