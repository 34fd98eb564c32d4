package com.oplus.gallery.framework.abilities.resourcing.options

import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.annotation.GalleryApp

// 运行参数，配置资源保存参数
@GalleryApp
class ResourceSaveOptions(
    // 缓存入参时标识当前时机可以写入的所有的thumbnail类型
    var thumbnailList: List<Int> = emptyList(),
    override var inStorageQuality: StorageQuality = StorageQuality.NOT_CARE,
    override var inFrameAtTime: Long = 0,
    override var inCropParams: CropParams = CropParams.centerRectCrop(),
    override var inCacheOperation: CacheOperation = CacheOperation.ReadAllCache,
) : AbsOptions()
