package com.oplus.gallery.olive_viewplayer;

/**
 * The is automatically generated, do not modify.
 */
public final class OliveViewplayerBuildConfig {
    /**
     * Values fixed at build time; DEBUG false marks a release build.
     */
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.olive_viewplayer";
}
