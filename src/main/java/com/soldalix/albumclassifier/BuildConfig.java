package com.soldalix.albumclassifier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.soldalix.albumclassifier";
  public static final String BUILD_TYPE = "publish";
}
