package com.oplus.gallery.framework.abilities.resourcing.options

import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.annotation.GalleryApp

/**
 * 此类定义资源提供接口中可定义的普适参数
 */
@GalleryApp
abstract class AbsOptions(
    open var inStorageQuality: StorageQuality = StorageQuality.NOT_CARE,
    open var inFrameAtTime: Long = 0,
    open var inCropParams: CropParams = CropParams.centerRectCrop(),
    open var inCacheOperation: CacheOperation = CacheOperation.ReadAllCache,
)
