/*
 * Chooses and builds the resource key type for each kind of media input, so callers never
 * construct key classes directly. The item-based builders log and return null when an item's type
 * or state is unsupported. The predecode, tile, byte array and YUV builders wrap their arguments
 * directly. Every method is JvmStatic, so Java callers can invoke them without the object
 * instance.
 */
package com.oplus.gallery.framework.abilities.resourcing.key

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedThumbnailImage
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.item.UriVideo
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.TileParams
import com.oplus.gallery.framework.annotation.GalleryApp
import kotlin.jvm.JvmStatic

@GalleryApp
object ResourceKeyFactory {
    private const val TAG = "ResourceKeyFactory"

    @JvmStatic
    fun createPredecodeResourceKey(
        uri: Uri,
        filePath: String?,
        dateModifiedInSec: Long = 0,
        targetSize: Int = 0,
        codecType: String? = null
    ): PredecodeResourceKey {
        return PredecodeResourceKey(uri, filePath, dateModifiedInSec, targetSize, codecType)
    }

    /**
     * Returns null unless the item reports local file status 8 and a non-null contentUri;
     * otherwise it copies the path, Uri and tag flags into an HdrImageResourceKey.
     */
    @JvmStatic
    fun createHdrResourceKey(mediaItem: MediaItem): ResourceKey? {
        // 8: 本地原图状态
        return if (mediaItem.localFileStatus != 8 || mediaItem.contentUri == null) {
            GLog.w(TAG, 3) {
                "[createHdrResourceKey]cannot create key , cause mediaItem not original or contentUri is null , " +
                        "mediaItem : $mediaItem , localFileStatus : ${mediaItem.localFileStatus}"
            }
            return null
        } else {
            HdrImageResourceKey(
                filePath = mediaItem.filePath,
                contentUri = mediaItem.contentUri!!,
                tagFlags = mediaItem.tagFlags
            )
        }
    }

    @JvmStatic
    fun createXqipResourceKey(
        item: MediaItem? = null,
        uniqueScopeToken: String = LocalMediaXqipResourceKey.DEFAULT_SCOPE_TOKEN,
        index: Int = LocalMediaXqipResourceKey.DEFAULT_INVALID_INDEX
    ): ResourceKey? {
        // Only local images, local videos and null yield a key. A null item gives a key with no
        // item and so no block item key. Any other type is logged and returns null.
        return when (item) {
            is LocalImage, is LocalVideo, null -> {
                // The safe cast keeps null as null and passes LocalImage and LocalVideo through as
                // LocalMediaItem.
                LocalMediaXqipResourceKey(uniqueScopeToken, index, item as? LocalMediaItem)
            }

            else -> {
                GLog.e(TAG, "createXqipResourceKey ${item.javaClass.name}")
                return null
            }
        }
    }

    @JvmStatic
    fun createResourceKey(item: MediaItem?): ResourceKey? {
        // An IllegalArgumentException thrown while building any key is logged and turned into
        // null, so callers get the same result as for an unsupported type.
        return try {
            when (item) {
                is LocalImage -> {
                    LocalMediaResourceKey(item)
                }

                is LocalVideo -> {
                    LocalMediaResourceKey(item)
                }

                is MtpItem -> {
                    MtpResourceKey(item)
                }

                is UriImage -> {
                    UriMediaResourceKey(item)
                }

                is UriVideo -> {
                    UriMediaResourceKey(item)
                }

                is SharedMediaItem -> {
                    SharedMediaResourceKey(item)
                }

                is SharedThumbnailImage -> {
                    SharedThumbnailResourceKey(item)
                }

                is FaceItem -> {
                    FaceMediaResourceKey(item)
                }

                // A null item returns null without logging, unlike an unknown type.
                null -> {
                    null
                }

                else -> {
                    GLog.e(TAG, "createResourceKey ${item.javaClass.name}")
                    return null
                }
            }
        } catch (e: IllegalArgumentException) {
            GLog.e(TAG, "Exception when create resource key ${e.message}")
            return null
        }
    }

    /**
     * Tile keys combine path, tile parameters and modification time; this overload never returns
     * null.
     */
    @JvmStatic
    fun createResourceKey(path: Path, tileParams: TileParams, dateModifiedInSecond: Long): ResourceKey {
        return TileResourceKey(path, tileParams, dateModifiedInSecond)
    }

    /**
     * Data is not checked against offset and length; the key stores them exactly as given.
     */
    @JvmStatic
    fun createByteArrayResourceKey(mediaItem: MediaItem, data: ByteArray?, offset: Int, length: Int): ResourceKey {
        return ByteArrayResourceKey(mediaItem, data, offset, length)
    }

    /**
     * Builds a YUV data key from media id, path, size and modification time without validating any
     * of them.
     */
    @JvmStatic
    fun createYuvDataResourceKey(
        mediaId: Int,
        filePath: String,
        fileSize: Long,
        dateModifiedInSec: Long
    ): YuvDataResourceKey {
        return YuvDataResourceKey(mediaId, filePath, fileSize, dateModifiedInSec)
    }
}
