/*
 * Default values for filter version, intensity and soft-light type, plus constants of 1 for the
 * filter, mirror and soft-light flags.
 */
package com.oplus.gallery.photoeditor.util.filter;

public final class FilterPhotoInfoKt {
    public static final float DEFAULT_FILTER_VERSION = 0.0f;
    public static final int DEFAULT_FILTER_INTENSITY = 100;
    public static final int DEFAULT_SOFT_LIGHT_TYPE = -1;
    public static final int FILTER_ENABLE = 1;
    public static final int MIRROR_ENABLE = 1;
    public static final int SOFT_LIGHT_ENABLE = 1;
}
