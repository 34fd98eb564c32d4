/*
 * Wraps a LocalMediaItem as a resource key and exposes its fields through getters that read the
 * item again on each access, so the values follow later changes to the item rather than being
 * fixed at construction. A missing file path, MIME type or name becomes an empty string, and an
 * exception while reading contentUri becomes null. toString gathers a subset of these getters into
 * one log line.
 */
package com.oplus.gallery.framework.abilities.resourcing.key

import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.framework.annotation.GalleryFramework

/**
 * 本地媒体资源ID封装，使用媒体库相关信息标识
 *
 * @constructor 创建一个新的 LocalMediaResourceKey。
 * @param localMediaItem 本地媒体对象。
 * @property mediaItem 本地媒体对象。
 */
@GalleryFramework
open class LocalMediaResourceKey(localMediaItem: LocalMediaItem) : ResourceKey() {
    val mediaItem: LocalMediaItem = localMediaItem
    val itemId get() = mediaItem.id
    val filePath get() = mediaItem.filePath ?: ""
    val path get() = mediaItem.getPath()
    val cloudFileId get() = mediaItem.cloudFileId
    val height get() = mediaItem.height
    val cloudWidth get() = mediaItem.cloudWidth
    val cloudHeight get() = mediaItem.cloudHeight
    val cloudGlobalId get() = mediaItem.cloudGlobalId
    val fileMD5 get() = mediaItem.fileMD5
    val fileSize get() = mediaItem.fileSize
    val dateModifiedInSecond get() = mediaItem.dateModifiedInSec
    val cloudFileSize get() = mediaItem.cloudSize
    val mimeType get() = mediaItem.mimeType ?: ""
    val mediaName get() = mediaItem.name ?: ""
    val width get() = mediaItem.width
    val mediaType get() = mediaItem.mediaType
    val loadStatus get() = mediaItem.loadStatus
    val mediaId get() = mediaItem.mediaId
    /**
     * Orientation comes from the thumbnail rotation helper on the item, not from a stored field.
     */
    val orientation get() = mediaItem.getThumbnailRotation()
    /**
     * runCatching turns any exception thrown while reading contentUri into null, so callers must
     * handle a missing Uri even when the item exists.
     */
    val contentUri get() = runCatching { mediaItem.contentUri }.getOrNull()
    val tagFlags get() = mediaItem.tagFlags
    val isSupportCompressed get() = mediaItem.isSupportCompressed
    val isLocalFileExist get() = mediaItem.isLocalFileExist
    val isCloudFileExist get() = mediaItem.isCloudFileExist

    /**
     * Prints path, modification time, ids, MIME type, sizes, local and cloud dimensions, MD5 and
     * compression support, but leaves out orientation, tagFlags, load status and the existence
     * flags.
     */
    override fun toString(): String {
        return "LocalMediaResourceKey(path=$path" +
                ",dateMod=${dateModifiedInSecond}s" +
                ",id=$mediaId" +
                ",mimeType='$mimeType'" +
                ",size=$fileSize" +
                ",wh=${width}x$height" +
                ",cloudWH=${cloudWidth}x$cloudHeight" +
                ",cloudId=$cloudFileId" +
                ",cloudGlobalId=${cloudGlobalId}" +
                ",MD5=${fileMD5}" +
                ",cloudSize=${cloudFileSize}" +
                ",isSupportCompressed=${isSupportCompressed}" +
                ")"
    }
}
