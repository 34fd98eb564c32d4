package com.oplus.gallery.business_lib.cache;

import kotlin.ReplaceWith;

@kotlin.Deprecated(
        message = "过时了，后续不对业务开放，仅业务内部使用，待改造",
        replaceWith = @ReplaceWith(expression = "使用缓存能力 ICachingAbility 替代", imports = {})
)
public enum CacheType {
    // Ordinals follow declaration order. Add new constants at the end so existing ordinals and
    // values() positions stay the same.
    IMAGE_BLOB_CACHE, // cache original Bitmap Data
    SCREEN_NAIL_BLOB_CACHE,// cache video microThumb Bitmap Data
    FACE_BLOB_CACHE,// cache video face Bitmap Data
    TILE_BLOB_CACHE, // cache video tile Bitmap Data
    TILE_YUV_BLOB_CACHE,//  CacheType video tile Yuv Data
    IMAGE_EXTEND_BLOB_CACHE, // cache original Extend Data
    LIFT_AND_SHIFT_BLOB_CACHE, // 提物-移物缓存
    GROUP_PHOTO_FACE_BLOB_CACHE // 合照人脸缓存类型
}
