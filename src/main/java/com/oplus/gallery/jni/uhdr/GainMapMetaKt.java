package com.oplus.gallery.jni.uhdr;

/**
 * Static holder for gain-map constants; nothing here has state.
 */
public final class GainMapMetaKt {
    //default gain is 1.0, apply no hdr effect
    private static final float DEFAULT_GAIN = 1.0f;
}
