/*
 * Holds a single compile-time constant that other code reads statically.
 */
package com.oplus.gallery.framework.abilities.album;

/**
 * 默认的智能分组排序版本
 */
public final class AlbumOrderInfoKt {
    public static final int ALBUM_SORT_VERSION = 1;
}
