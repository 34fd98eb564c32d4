/*
 * Holds a version number, an entry limit, a byte limit and a file name for each disk cache: image,
 * extended image, screen nail, face, tile, tile YUV, reverse geocoding, lift-and-shift and
 * group-photo face. Byte limits are written as N * 1024 * 1024, so most are N MiB. The products
 * are int arithmetic, so each must stay below Integer.MAX_VALUE (2,147,483,647).
 */
package com.oplus.gallery.business_lib.cache.diskcache;

import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(
        message = "过时了，后续不对业务开放，仅业务内部使用，待改造",
        replaceWith = @ReplaceWith(expression = "使用缓存能力 ICachingAbility 替代", imports = {})
)
public final class CacheConstant {
    public static final int IMAGE_CACHE_VERSION = 15;
    public static final int IMAGE_CACHE_MAX_ENTRIES = 50000;
    // 1000 * 1024 * 1024 = 1,048,576,000 bytes.
    public static final int IMAGE_CACHE_MAX_BYTES = 1000 * 1024 * 1024;
    // Same version as IMAGE_CACHE_VERSION, but its entry and byte limits are declared separately
    // at the end of the class.
    public static final int IMAGE_EXTEND_CACHE_VERSION = 15;
    public static final int IMAGE_SCREEN_NAIL_CACHE_VERSION = 12;
    public static final int IMAGE_SCREEN_NAIL_CACHE_MAX_ENTRIES = 12000;
    public static final int IMAGE_SCREEN_NAIL_CACHE_MAX_BYTES = 800 * 1024 * 1024;
    public static final int FACE_CACHE_VERSION = 8;
    public static final int FACE_CACHE_MAX_ENTRIES = 5000;
    public static final int FACE_CACHE_MAX_BYTES = 200 * 1024 * 1024;
    public static final int TILE_CACHE_VERSION = 12;
    public static final int TILE_CACHE_MAX_ENTRIES = 5000;
    public static final int TILE_CACHE_MAX_BYTES = 200 * 1024 * 1024;
    public static final int CACHE_VERSION_TILE_YUV = 6;
    // Only 50 entries against the largest byte cap, so an entry may average 1800 / 50 = 36 MiB.
    public static final int CACHE_MAX_ENTRIES_TILE_YUV = 50;
    // 1800 * 1024 * 1024 = 1,887,436,800 bytes, the largest limit here. Any value of 2048 MiB or
    // more would overflow the int multiplication.
    public static final int CACHE_MAX_BYTES_TILE_YUV = 1800 * 1024 * 1024;
    public static final int GEO_CACHE_VERSION = 2;
    public static final int GEO_CACHE_MAX_ENTRIES = 1000;
    // 500 * 1024 = 512,000 bytes, the only limit given in KiB rather than MiB.
    public static final int GEO_CACHE_MAX_BYTES = 500 * 1024;
    public static final int LIFT_AND_SHIFT_BLOB_CACHE_VERSION = 1;
    public static final int LIFT_AND_SHIFT_BLOB_CACHE_MAX_ENTRIES = 40;
    public static final int LIFT_AND_SHIFT_BLOB_CACHE_MAX_BYTES = 500 * 1024 * 1024;
    public static final int GROUP_PHOTO_FACE_BLOB_CACHE_VERSION = 1;
    public static final int GROUP_PHOTO_FACE_BLOB_CACHE_MAX_ENTRIES = 40;
    public static final int GROUP_PHOTO_FACE_BLOB_CACHE_MAX_BYTES = 200 * 1024 * 1024;
    public static final int IMAGE_EXTEND_CACHE_MAX_ENTRIES = 5000;
    public static final int IMAGE_EXTEND_CACHE_MAX_BYTES = 320 * 1024 * 1024;
    @NotNull
    public static final String IMAGE_CACHE_FILE = "imgcache";
    @NotNull
    public static final String IMAGE_EXTEND_CACHE_FILE = "imgExtCache";
    @NotNull
    public static final String IMAGE_SCREEN_NAIL_CACHE_FILE = "screennailcache";
    @NotNull
    public static final String FACE_CACHE_FILE = "facecache";
    @NotNull
    public static final String TILE_CACHE_FILE = "tilecache";
    @NotNull
    public static final String CACHE_FILE_NAME_TILE_YUV = "tilecache-yuv";
    @NotNull
    public static final String GEO_CACHE_FILE = "rev_geocoding";
    @NotNull
    public static final String LIFT_AND_SHIFT_BLOB_CACHE_FILE = "liftandshiftcache";
    @NotNull
    public static final String GROUP_PHOTO_FACE_BLOB_CACHE_FILE = "groupPhotoFaceCache";
    // Static instance; every member shown is a static constant, so it holds no state of its own.
    @NotNull
    public static final CacheConstant INSTANCE = new CacheConstant();
}
