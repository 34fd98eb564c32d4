/*
 * Reads and writes face data bytes in the disk-only custom resource cache of a caching ability,
 * keyed by a uri and a version. Both methods build the same key and options, so saved data is
 * found again only by a read with the same uri and version. A null ability or a missing custom
 * cache makes a read return null and a write return false.
 */
package com.oplus.gallery.framework.abilities.groupphoto.cache

import android.net.Uri
import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.cache.GroupPhotoFaceCacheKey
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.ByteArrUtils
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageType

internal class GroupPhotoCache {
    companion object {
        private const val TAG = "GroupPhotoCache"
    }

    @WorkerThread
    fun getFaceDataFromCache(cachingAbility: ICachingAbility?, uri: Uri, version: Long): ByteArray? {
        GLog.d(TAG) { "<getFaceDataFromCache> uri=$uri, version=$version" }
        val startTime = System.currentTimeMillis()
        val cacheKey = GroupPhotoFaceCacheKey(uri, version)
        // These options match the ones in saveFaceResultToCache, so a read looks in the same
        // disk-only storage that the save wrote to.
        val cacheOptions = CacheOptions(16, StorageType.DISK_ONLY)
        // A buffer borrowed from the shared pool receives the cached bytes, and getData sets its
        // data, offset and length.
        val bytesBuffer = BitmapPools.getBytesBufferPool().get()
        val getResult = cachingAbility?.customResourceCache?.getData(cacheKey, cacheOptions, bytesBuffer!!)
        GLog.d(TAG) {
            "<getFaceDataFromCache> getData result=$getResult, costTime=${
                System.currentTimeMillis() - startTime
            }ms"
        }
        // A null result, from a missing ability or custom cache, ends here with null, as a failed
        // read does.
        if (getResult?.isSuccess != true) {
            GLog.w(TAG) { "<getFaceDataFromCache> failed since getData error." }
            return null
        }
        // Only the mLength bytes starting at mOffset are taken, so bytes in the buffer outside
        // that window are never returned.
        val resultContent = ByteArrUtils.subByteArray(bytesBuffer.mData, bytesBuffer.mOffset, bytesBuffer.mLength)
        GLog.d(TAG) {
            "<getFaceDataFromCache> result size: ${resultContent.size}, costTime=${
                System.currentTimeMillis() - startTime
            }ms"
        }
        return resultContent
    }

    @WorkerThread
    fun saveFaceResultToCache(cachingAbility: ICachingAbility?, currentFaceData: ByteArray, uri: Uri, version: Long): Boolean {
        GLog.d(TAG) { "<saveFaceResultToCache> currentFaceData.size=${currentFaceData.size}, uri=$uri, version=$version" }
        val cacheKey = GroupPhotoFaceCacheKey(uri, version)
        val cacheOptions = CacheOptions(16, StorageType.DISK_ONLY)
        val customCache = cachingAbility?.customResourceCache
        if (customCache != null) {
            // An existing entry for the same uri and version is removed first, so the new face
            // data replaces it.
            if (customCache.exist(cacheKey)) {
                customCache.remove(cacheKey, cacheOptions)
            }
            customCache.putData(cacheKey, currentFaceData, cacheOptions)
            // True is returned once putData has been called.
            return true
        }
        GLog.w(TAG) { "<saveFaceResultToCache> fail return false.." }
        return false
    }
}
