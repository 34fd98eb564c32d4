/*
 * Copies a list of album-set entries between devices during phone clone. Backup reads bucket_id
 * and attribute pairs from the database, wraps them in OtherTableData, turns that into JSON and
 * writes it through the plugin's file descriptor. Restore reads the file back, parses it into the
 * same wrapper and passes a non-empty list to OtherAlbumSetOrderCompatible.addOtherAlbumSetItems.
 * Both paths report their outcome through UserAssetsTrackHelper.trackPhoneClone.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context
import android.database.Cursor

import com.google.gson.annotations.SerializedName
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.business_lib.model.config.allowlist.OtherAlbumSetOrderCompatible
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.file.File

class OtherAlbumSetBRComponent : IBaseBRComponent {

    /**
     * JSON wrapper used by both backup and restore; the serialized name fixes the JSON key, so
     * changing the annotation stops restore from finding the list in files already written.
     */
    @Suppress("UNUSED")
    class OtherTableData {
        @SerializedName("otherAlbumSetTable")
        var otherAlbumSetTable: MutableList<OtherAlbumSetOrderCompatible.OtherAlbumSetItem>? = null
    }

    /**
     * Returns only whether the write succeeded; an empty query result still gets written.
     */
    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val backupData = OtherTableData()
        backupData.otherAlbumSetTable = getBackupOtherAlbumSetItems()
        val json: String = JsonUtil.toJson(backupData).toString()
        val result =
            BRFileHelper.writeToFile(plugin.getFileDescriptor("$rootPath$OTHER_ALBUM_SET_FILE_PATH"), json)
        // Tracking receives the write result together with the full JSON text.
        UserAssetsTrackHelper.trackPhoneClone(TAG, result, 0, json)
        return result
    }

    /**
     * Returns true in every case, including a missing file, a null parse, an empty list or a
     * thrown error, so failures show up only in the log and tracking.
     */
    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val json =
            BRFileHelper.readFromFileDescriptor(plugin.getFileDescriptor("$rootPath${File.separator}$OTHER_ALBUM_SET_FILE_PATH"))
                ?: return true
        try {
            val data = JsonUtil.fromJson(json, OtherTableData::class.java) ?: return true
            // A null table is skipped without a log; an empty one is only logged.
            data.otherAlbumSetTable?.let { otherAlbumSetItems ->
                if (otherAlbumSetItems.isEmpty()) {
                    GLog.d(TAG, 3, "otherAlbumSetItems is empty.")
                } else {
                    OtherAlbumSetOrderCompatible.addOtherAlbumSetItems(otherAlbumSetItems)
                }
            }
            UserAssetsTrackHelper.trackPhoneClone(TAG, true, 1, json)
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "getBackupOtherAlbumSetItems, error:", e)
            UserAssetsTrackHelper.trackPhoneClone(TAG, false, 1, "cause is fail")
        }
        return true
    }

    override fun onCancel() {
    }

    /**
     * Never throws: yields an empty list when the query throws, returns a null cursor or has no
     * rows.
     */
    private fun getBackupOtherAlbumSetItems(): MutableList<OtherAlbumSetOrderCompatible.OtherAlbumSetItem> {
        return try {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(16)
                .setProjection(albumProjection)
                .setConvert(CursorConvert())
                .build()
                .exec()
                ?.use { cursor ->
                    if (cursor.count <= 0) ArrayList()
                    else {
                        GLog.d(TAG, 3, "getBackupOtherAlbumSetItems, count: ${cursor.count}")
                        val otherAlbumSetItems = ArrayList<OtherAlbumSetOrderCompatible.OtherAlbumSetItem>()
                        // Column 0 is bucket_id and column 1 is attribute, following
                        // albumProjection's order, so reordering that array swaps the two values.
                        while (cursor.moveToNext()) {
                            otherAlbumSetItems.add(
                                OtherAlbumSetOrderCompatible.OtherAlbumSetItem(
                                   cursor.getInt(0), cursor.getInt(1)
                                )
                            )
                        }
                        otherAlbumSetItems
                    }
                }
                ?: ArrayList()
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "getBackupOtherAlbumSetItems, error:", e)
            ArrayList()
        }
    }

    companion object {
        private const val TAG = "OtherAlbumSetBRComponent"
        private const val OTHER_ALBUM_SET_FILE_PATH = "/Gallery/Albums/OtherSetTable.json"

        @JvmField
        val albumProjection =
            arrayOf("bucket_id", "attribute")
    }
}
