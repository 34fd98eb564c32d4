/*
 * Identifies a cached local media image in one of two ways: by a Path with its modification time,
 * mime type and crop, or by a raw file path with its modification time, size and orientation. Each
 * constructor copies what its source carries and leaves the other fields null. The sources are a
 * Path, a LocalMediaItem, a PredecodeResourceKey, a LocalMediaResourceKey or a file path. Crop
 * defaults to a center rect crop. codecType holds the Dolby Vision mime type only when the
 * source's codec is Dolby; otherwise it is null.
 */
package com.oplus.gallery.framework.abilities.caching.key

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.PredecodeResourceKey
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class LocalMediaCacheKey : CacheKey {
    /**
     * The file-path constructor sets this to null; the other constructors take it from their
     * source.
     */
    val path: Path?
    val dateModifiedInSec: Long
    val mimeType: String?
    val cropParams: CropParams
    val filePath: String?
    val size: Long?
    val orientation: Int?
    val codecType: String?

    /**
     * 杜比视频返回对应的 mime type，否则返回 null
     */
    fun resolveCodecMimeType(codecType: String?): String? = if (VideoTypeUtils.isDolbyVideo(codecType)) {
        "video/dolby-vision"
    } else {
        null
    }

    /**
     * Here mimeType defaults to an empty string rather than null, and orientation is always null.
     */
    constructor(
        path: Path,
        dateModifiedInSec: Long = 0,
        mimeType: String = "",
        cropParams: CropParams = CropParams.centerRectCrop()
    ) {
        this.path = path
        this.dateModifiedInSec = dateModifiedInSec
        this.mimeType = mimeType
        this.cropParams = cropParams
        filePath = null
        size = null
        orientation = null
        // The safe cast leaves codecType null when the path's object is not a MediaItem, including
        // when it is null.
        codecType = (path.`object` as? MediaItem)?.let { item -> VideoTypeUtils.getCodecType(item) }
            ?.let { resolveCodecMimeType(it) }
    }

    constructor(
        item: LocalMediaItem,
        cropParams: CropParams = CropParams.centerRectCrop()
    ) {
        // A LocalMediaItem without a path is rejected with IllegalArgumentException, so keys built
        // this way never hold a null path.
        this.path = item.path ?: throw IllegalArgumentException("Path should not be null for cacheKey created by LocalMediaItem.")
        this.dateModifiedInSec = item.dateModifiedInSec
        this.mimeType = item.mimeType
        this.cropParams = cropParams
        this.filePath = null
        this.size = null
        // Orientation comes from the thumbnail rotation of the item, not from a raw orientation
        // field.
        orientation = item.getThumbnailRotation()
        codecType = resolveCodecMimeType(VideoTypeUtils.getCodecType(item))
    }

    constructor(
        resourceKey: PredecodeResourceKey,
        cropParams: CropParams = CropParams.centerRectCrop()
    ) {
        this.path = resourceKey.path
        this.dateModifiedInSec = resourceKey.dateModifiedInSec
        this.cropParams = cropParams
        // A predecode key supplies no mime type or orientation, so both stay null here.
        this.mimeType = null
        this.filePath = null
        this.size = null
        this.orientation = null
        this.codecType = resolveCodecMimeType(resourceKey.codecType)
    }

    constructor(
        resourceKey: LocalMediaResourceKey,
        cropParams: CropParams = CropParams.centerRectCrop()
    ) {
        // As with LocalMediaItem, a missing path throws instead of producing a key without a path.
        this.path = resourceKey.path ?: throw IllegalArgumentException("Path should not be null for cacheKey created by LocalMediaResourceKey.")
        this.dateModifiedInSec = resourceKey.dateModifiedInSecond
        this.mimeType = resourceKey.mimeType
        this.cropParams = cropParams
        this.filePath = null
        this.size = null
        this.orientation = resourceKey.orientation
        this.codecType = resolveCodecMimeType(VideoTypeUtils.getCodecType(resourceKey.mediaItem))
    }

    /**
     * This file-path identity has no Path or codec, and its crop is always the center rect crop
     * because no crop parameter is accepted.
     */
    constructor(filePath: String, dateModifiedInSec: Long, size: Long, orientation: Int) {
        this.dateModifiedInSec = dateModifiedInSec
        this.filePath = filePath
        this.size = size
        this.mimeType = null
        this.cropParams = CropParams.centerRectCrop()
        path = null
        this.orientation = orientation
        codecType = null
    }

    /**
     * Only path, modification time, mime type, crop and codec are printed.
     */
    override fun toString(): String = buildString {
        append("LocalMediaCacheKey(path=")
        append(path)
        append(", dateModifiedInSec=")
        append(dateModifiedInSec)
        append(", mimeType=")
        append(mimeType)
        append(", cropParams=")
        append(cropParams)
        append("), codecType:")
        append(codecType)
    }
}
