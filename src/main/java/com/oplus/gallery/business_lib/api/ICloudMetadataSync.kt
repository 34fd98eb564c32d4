/*
 * Declares operations on cloud metadata: id lookups, safe-box moves, favorites, sync triggering
 * and backup-anchor listening. Members with bodies default to no-ops, and executeCloudSync
 * defaults to false, so implementations override only what they support.
 */
package com.oplus.gallery.business_lib.api

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet

interface ICloudMetadataSync {

    fun getMetadataIds(checkTrashed: Boolean, localMediaIdList: List<Int>): List<String>

    fun getTrashedMetadataIds(): List<String>

    /**
     * Delivers its result through the callback rather than a return value; the map it passes has
     * the same shape that deleteGallerySafeBoxInfo accepts.
     */
    fun getMoveToSafeBoxInfo(callback: (Map<String, Set<Int>>) -> Unit)

    fun getCloudSyncStateInfo(context: Context, type: Int): SyncStateInfo?

    @WorkerThread
    fun executeCloudSync(syncFrom: String): Boolean = false

    @WorkerThread
    fun addToFavorites(list: List<String>?) { }

    @WorkerThread
    fun removeFromFavorites(list: List<String>?) { }

    /**
     * Has no default body, unlike the favorites methods above, so each implementation must supply
     * it; the annotation requires a worker thread.
     */
    @WorkerThread
    fun deleteGallerySafeBoxInfo(safeBoxInfo: Map<String, Set<Int>>, deletedFromSafeBox: Boolean)

    fun registerMetaDataBackupAnchorChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun unregisterMetaDataBackupAnchorChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun hasMetaDataBackUpAnchor() : Boolean?

    fun getCloudSyncDeleteHint(mediaType: Int, deleteCount: Int, deleteFavorite: Boolean) : String?

    fun triggerCloudSync(syncFrom: String, from: String)

    fun updateFileMD5Change(targetDir: String?, inProgress: Boolean) { }

    fun updateAlbumDisplayName(mediaSet: MediaSet) { }

    fun requestDisallowSync(disallow: Boolean, tag: String) { }

    fun syncReplaceCloudFile(targetPath: String?) { }

    fun triggerCloudSyncOnForeground() { }
}
