/*
 * Backs up and restores the user's album-set ordering for phone clone. Backup loads the all-albums
 * and other-albums orders, writes them as one JSON object through the plugin's file descriptor and
 * tracks the outcome. Restore reads that file back, hands each present list to the cache restorer
 * and tracks again. serializeAlbumOrders builds the tracking payload for both paths.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.business_lib.model.sortablemodel.br.CacheAlbumBackupRestore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.album.AlbumOrderInfo
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumSetSortDataManager

import org.json.JSONException

import java.io.File
import java.util.ArrayList

class AlbumSetSortBRComponent : IBaseBRComponent {

    companion object {
        private const val TAG = "AlbumSetSortBRComponent"

        private const val BACKUP_FILE_PATH = "/Gallery/Albums/UserSort.json"
    }

    /**
     * JSON shape of the backup file: the serialized names fix the keys, and either list is null
     * when its key is absent. CacheAlbumSortBRComponent reuses this type.
     */
    class AlbumSetSortData {
        @SerializedName("allAlbumSetOrder")
        var allAlbumSetOrder: List<AlbumOrderInfo>? = null

        @SerializedName("otherAlbumSetOrder")
        var otherAlbumSetOrder: List<AlbumOrderInfo>? = null
    }

    /**
     * Returns the write result, which also goes to tracking, with 0 passed as the backup mode.
     */
    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val data = AlbumSetSortData().apply {
            allAlbumSetOrder = AlbumSetSortDataManager.loadAllAlbumSetOrder()
            otherAlbumSetOrder = AlbumSetSortDataManager.loadOtherAlbumSetOrder()
        }
        val result = BRFileHelper.writeToFile(plugin.getFileDescriptor("$rootPath$BACKUP_FILE_PATH"),
            JsonUtil.toJson(data))
        UserAssetsTrackHelper.trackPhoneClone(TAG, result, 0, serializeAlbumOrders(data))
        return result
    }

    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val textContent = BRFileHelper.readFromFileDescriptor(
            plugin.getFileDescriptor("$rootPath${File.separator}$BACKUP_FILE_PATH"))
        // A null read skips both restoring and tracking, yet the method still reports success.
        textContent?.let {
            try {
                val data = JsonUtil.fromJson(it, AlbumSetSortData::class.java)
                data ?: return true

                val cacheRestore = CacheAlbumBackupRestore(TAG)
                // Each list is restored on its own, so a file holding only one of the two keys
                // still restores that one.
                data.allAlbumSetOrder?.run {
                    cacheRestore.restoreAllAlbumSetOrders(this)
                }
                data.otherAlbumSetOrder?.run {
                    cacheRestore.restoreOtherAlbumSetOrders(this)
                }
                UserAssetsTrackHelper.trackPhoneClone(TAG, true, 1, serializeAlbumOrders(data))
            } catch (e: Throwable) {
                // Any failure in parsing or restoring is logged and tracked as a mode-1 run with a
                // fixed cause string instead of album data.
                GLog.e(TAG, 3, "restoreAlbumsSortData, error:", e)
                UserAssetsTrackHelper.trackPhoneClone(TAG, false, 1, "cause is fail")
            }
        }
        // Callers always get true; failures show only in logs and tracking.
        return true
    }

    override fun onCancel() {
    }

    /**
     * Joins all-album orders followed by other-album orders into one list and returns the JSON of
     * at most its first 100 entries, or the exception message if JSON handling throws.
     */
    fun serializeAlbumOrders(data: AlbumSetSortData): String {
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
                // With 250 entries this keeps indices 0 to 99; with 30 it keeps all 30. An empty
                // list skips the branch and serializes as empty.
                trackList = albumSortList.subList(0, albumSortList.size.coerceAtMost(100))
            }
            return JsonUtil.toJson(trackList)
        } catch (e: JSONException) {
            GLog.e(TAG, 3, "trackAlbumsData, error: ", e)
            return e.message.toString()
        }
    }
}
