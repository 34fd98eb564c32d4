/*
 * Builds CacheKey instances from resource keys, media items, file attributes, geo coordinates and
 * shared file ids. The generic entry point dispatches on the concrete ResourceKey subtype to the
 * matching key class, while each other builder targets a single key type. Builders wrapped in
 * runCatching log a construction failure and return null, so their callers must handle a null key.
 * The remaining builders let construction errors propagate.
 */
package com.oplus.gallery.framework.abilities.caching.key

import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.BaseUriItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.TileParams
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.FaceMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.PredecodeResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.TileResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.UriMediaResourceKey
import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
object CacheKeyFactory {

    private const val TAG = "CacheKeyFactory"

    /**
     * Builds cacheKey with the specified [resourceKey] and [cropParams].
     */
    @JvmStatic
    fun createCacheKey(resourceKey: ResourceKey, cropParams: CropParams = CropParams.centerRectCrop()): CacheKey? {
        // Local and face keys are built inside runCatching and yield null on any thrown error.
        // Predecode, URI and tile keys are constructed directly, so their exceptions reach the
        // caller. An unsupported subtype logs an error and gives null.
        return when (resourceKey) {
            is LocalMediaResourceKey -> {
                kotlin.runCatching {
                    LocalMediaCacheKey(resourceKey, cropParams)
                }.onFailure { e ->
                    GLog.e(TAG, "Exception when create cacheKey with message ${e.message} ")
                }.getOrNull()
            }
            is FaceMediaResourceKey -> {
                kotlin.runCatching {
                    // The face key constructor throws when the item has no reference item or a
                    // non-numeric path suffix; here that becomes a logged null.
                    FaceMediaCacheKey(resourceKey)
                }.onFailure { e ->
                    GLog.e(TAG, "Exception when create cacheKey with message ${e.message} ")
                }.getOrNull()
            }
            is PredecodeResourceKey -> {
                // A predecode key is also turned into a LocalMediaCacheKey, the same key type as
                // the local media case above.
                LocalMediaCacheKey(resourceKey, cropParams)
            }
            is UriMediaResourceKey -> {
                UriCacheKey(resourceKey, cropParams)
            }
            is TileResourceKey -> {
                TileCacheKey(resourceKey)
            }
            else -> {
                GLog.e(TAG, "Not support the resource key.")
                null
            }
        }
    }
    /**
     * Build cacheKey with the specified [filePath] [dateModifiedInSec] [fileSize] [rotation].
     *
     * @param filePath the file path of media in local storage
     * @param dateModifiedInSec the dateModified of file
     * @param fileSize the file size of file
     * @param rotation the rotation of media.
     * @return [CacheKey].
     */
    @JvmStatic
    fun createSuperTextCacheKey(filePath: String, dateModifiedInSec: Long, fileSize: Long, rotation: Int): CacheKey {
        // Uses the file-attribute constructor of LocalMediaCacheKey; no crop parameters are
        // passed.
        return LocalMediaCacheKey(filePath, dateModifiedInSec, fileSize, rotation)
    }

    @JvmStatic
    fun createGeoCacheKey(latitude:Double,longitude:Double): CacheKey {
        return GeoLocationCacheKey(latitude, longitude)
    }

    @JvmStatic
    fun createLnSCacheKey(baseSize: Size, filePath: Path, dateModifiedInSec: Long, rotation: Int):CacheKey{
        return LnSCacheKey(baseSize, filePath, dateModifiedInSec, rotation)
    }

    /**
     * Unlike the other builders, this overload defaults to no crop rather than a center rectangle
     * crop. When omitted, the modification time is zero and the mime type is empty.
     */
    @JvmStatic
    fun createLocalMediaCacheKey(path: Path, dateModifiedInSec: Long = 0L, mimeType: String = "", cropParams: CropParams = CropParams.noCrop()): CacheKey {
        return LocalMediaCacheKey(path, dateModifiedInSec, mimeType, cropParams)
    }

    @JvmStatic
    fun createLocalMediaCacheKey(mediaItem: LocalMediaItem, cropParams: CropParams = CropParams.centerRectCrop()): CacheKey? {
        // Any exception thrown by the constructor is logged and mapped to null.
        return kotlin.runCatching {
            LocalMediaCacheKey(mediaItem, cropParams)
        }.onFailure { e ->
            GLog.e(TAG, "Exception when create cacheKey with message: ${e.message} ")
        }.getOrNull()
    }

    @JvmStatic
    fun createTileCacheKey(path: Path, tileParams: TileParams, dateModifiedInSecond: Long): CacheKey {
        return TileCacheKey(path, tileParams, dateModifiedInSecond)
    }

    @JvmStatic
    fun createUriCacheKey(uriItem: BaseUriItem, cropParams: CropParams = CropParams.centerRectCrop()): CacheKey? {
        return kotlin.runCatching {
            UriCacheKey(uriItem, cropParams)
        }.onFailure { e ->
            GLog.e(TAG, "Exception when create cacheKey with message ${e.message} ")
        }.getOrNull()
    }

    @JvmStatic
    fun createSharedMediaCacheKey(fileId: String): CacheKey {
        return SharedMediaCacheKey(fileId)
    }
}
