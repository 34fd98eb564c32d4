/*
 * Tracks one batch of shared-album entities through download. create puts entities without a
 * globalId into localFiles and the rest into source, keyed by itemId; callers then record outcomes
 * in success or error, and getNotDownloadFiles returns the source entries found in neither.
 */
package com.oplus.gallery.business_lib.cloud

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity

data class DownloadInfo(
    val source: MutableMap<String, SharedAlbumEntity> = mutableMapOf(),
    val success: MutableSet<String> = mutableSetOf(),
    val error: MutableMap<String, CloudKitError> = mutableMapOf(),
    val localFiles: MutableList<SharedAlbumEntity> = mutableListOf()
) {
    companion object {
        fun create(items: List<SharedAlbumEntity> = emptyList()): DownloadInfo {
            val info = DownloadInfo()
            if (items.isNotEmpty()) {
                items.forEach { entity ->
                    val globalId = entity.globalId
                    if (globalId.isNullOrEmpty()) {
                        info.localFiles.add(entity)
                    } else {
                        // A later entity with the same itemId overwrites an earlier one, so only
                        // the last is kept.
                        info.source[entity.itemId] = entity
                    }
                }
            }
            return info
        }
    }

    fun getNotDownloadFiles(): List<SharedAlbumEntity> {
        val map = mutableMapOf<String, SharedAlbumEntity>()
        source.forEach { (key, value) ->
            if (!success.contains(key) && !error.containsKey(key)) {
                map[key] = value
            }
        }
        return map.values.toList()
    }
}
