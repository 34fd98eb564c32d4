/*
 * Backs up and restores cached album-set ordering. It uses the JSON shape of
 * AlbumSetSortBRComponent but a separate file. Backup fills the lists from the cache restorer only
 * when album sets are synced to the table; otherwise it writes an object with both lists null.
 * Restore mirrors the user-sort restore and feeds each present list back through the cache
 * restorer.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context

import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.business_lib.model.sortablemodel.br.CacheAlbumBackupRestore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.album.AlbumOrderInfo
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager
import com.oplus.gallery.standard_lib.file.File

import org.json.JSONException

import java.util.ArrayList

class CacheAlbumSortBRComponent : IBaseBRComponent {

    companion object {
        private const val TAG = "CacheAlbumSortBRComponent"

        private const val BACKUP_FILE_PATH = "/Gallery/Albums/CacheSort.json"
    }

    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val data = AlbumSetSortBRComponent.AlbumSetSortData()
        // When this check is false, backup still writes a file, but with no orders, and a later
        // restore skips both lists.
        if (AlbumSetSyncManager.isSyncAlbumSetToTable()) {
            val cacheRestore = CacheAlbumBackupRestore(TAG)
            data.allAlbumSetOrder = cacheRestore.getAllCacheAlbumData()
            data.otherAlbumSetOrder = cacheRestore.getOtherCacheAlbumData()
        }
        JsonUtil.toJson(data)
        val result = BRFileHelper.writeToFile(plugin.getFileDescriptor("$rootPath$BACKUP_FILE_PATH"), JsonUtil.toJson(data))
        // The write result is tracked and returned; 0 passed as the backup mode.
        UserAssetsTrackHelper.trackPhoneClone(TAG, result, 0, serializeAlbumOrders(data) ?: "data is null")
        return result
    }

    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val textContent = BRFileHelper.readFromFileDescriptor(
            plugin.getFileDescriptor("$rootPath${File.separator}$BACKUP_FILE_PATH")
        )
        // No content means no restore and no tracking, and the method still returns true.
        textContent?.let {
            try {
                val data = JsonUtil.fromJson(it, AlbumSetSortBRComponent.AlbumSetSortData::class.java)
                data ?: return true

                val cacheRestore = CacheAlbumBackupRestore(TAG)
                // The two lists are restored separately, so a null in one does not block the
                // other.
                data.allAlbumSetOrder?.run {
                    cacheRestore.restoreAllAlbumSetOrders(this)
                }
                data.otherAlbumSetOrder?.run {
                    cacheRestore.restoreOtherAlbumSetOrders(this)
                }
                UserAssetsTrackHelper.trackPhoneClone(TAG, true, 1, serializeAlbumOrders(data))
            } catch (e: Throwable) {
                // Any throwable from parsing or restoring is caught, logged and tracked as a
                // failed mode-1 run.
                GLog.e(TAG, 3, "restoreAlbumsSortData, error:", e)
                UserAssetsTrackHelper.trackPhoneClone(TAG, false, 1, "cause is fail")
            }
        }
        return true
    }

    override fun onCancel() {
    }

    /**
     * Returns the JSON of at most the first 100 entries of all-album orders followed by
     * other-album orders, or a fixed failure string when JSON handling throws. With no orders it
     * serializes an empty list.
     */
    fun serializeAlbumOrders(data: AlbumSetSortBRComponent.AlbumSetSortData): String? {
        val albumSortList = ArrayList<AlbumOrderInfo>()
        try {
            data.allAlbumSetOrder?.run {
                albumSortList.addAll(this)
            }
            data.otherAlbumSetOrder?.run {
                albumSortList.addAll(this)
            }
            // Only the first 100 entries are reported
            var trackList: List<AlbumOrderInfo> = albumSortList
            if (albumSortList.size > 0) {
                // For example, 130 combined entries become indices 0 to 99, while 40 stay whole.
                trackList = albumSortList.subList(0, albumSortList.size.coerceAtMost(100))
            }
            return JsonUtil.toJson(trackList)
        } catch (e: JSONException) {
            GLog.e(TAG, 3, "trackCatchData, error: ", e)
            return "cause is fail"
        }
    }
}
