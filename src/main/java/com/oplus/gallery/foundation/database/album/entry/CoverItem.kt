/*
 * Models an album cover: a media id and path, a modified time in seconds, a taken time in
 * milliseconds and a custom flag, stored by Gson as a one-element JSON array. Database rows come
 * in through fromCursor, which skips trashed or incomplete rows. Stored text comes back through
 * fromJson, which reads only the array's first element, and buildCoverJsonArr writes that same
 * form. getCoverTime picks the sort key according to the album bucket.
 */
package com.oplus.gallery.foundation.database.album.entry

import android.database.Cursor
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.database.album.isUseOldOrderTime
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import org.json.JSONArray
import java.io.Serializable

data class CoverItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("filePath")
    val filePath: String?,
) : Serializable {

    @SerializedName("dateModifiedInSec")
    var dateModifiedInSec: Long = 0L

    @SerializedName("dateTakenInMs")
    var dateTakenInMs: Long = 0L
        /**
         * Non-positive values fall back to dateModifiedInSec converted to milliseconds, so
         * dateModifiedInSec must already be set; e.g. modified 1500 s and taken 0 stores 1500000.
         */
        private set(value) {
            if (value <= 0L) {
                GLog.w(TAG) { "setDateTakenInMs: invalid dateTakenInMs=$dateTakenInMs" }
                field = dateModifiedInSec * 1000
            } else {
                field = value
            }
        }

    @SerializedName("isCustom")
    var isCustom: Boolean = false

    /**
     * The primary constructor leaves dateTakenInMs at 0, so this rebuilds a copy through the
     * secondary constructor, whose setter stores modified seconds times 1000 and keeps the
     * persisted taken time positive.
     */
    fun buildCoverJsonArr(): String? {
        if (dateTakenInMs <= 0L) {
            GLog.w(TAG) { "buildCoverJsonArr: invalid dateTakenInMs=$dateTakenInMs" }
            return JsonUtil.toJson(mutableListOf(CoverItem(id, filePath, dateModifiedInSec, 1000 * dateModifiedInSec, isCustom)))
        }
        return JsonUtil.toJson(mutableListOf(this))
    }

    /**
     * Results mix units: seconds for the all-pictures bucket and when the old order switch is on,
     * milliseconds otherwise. E.g. modified 1500 s and taken 0: the camera bucket gives 1500000,
     * all pictures gives 1500.
     */
    fun getCoverTime(bucketId: Int = 0): Long {
        if (bucketId == Constants.Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID) {
            // The all pictures album always uses dateModifiedInSec for sort.
            return dateModifiedInSec
        }
        if (bucketId in arrayOf(
                Constants.Album.VirtualAlbum.CAMERA_BUCKET_ID,
                Constants.Album.VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID
            )
        ) {
            // Favorite album always use the dateTakenInMs for sort.
            // Camera album always use the dateTakenInMs for sort.
            return dateTakenInMs.takeIf { it > 0L } ?: (1000 * dateModifiedInSec)
        }
        if (isUseOldOrderTime()) {
            // 排序开关
            return dateModifiedInSec
        }
        return dateTakenInMs.takeIf { it > 0L } ?: (1000 * dateModifiedInSec)
    }

    override fun toString(): String {
        return "id=$id,name='${FilePathUtils.getTitle(filePath)},dModified=$dateModifiedInSec" +
            ",dTaken=$dateTakenInMs,custom=$isCustom"
    }

    /**
     * dateModifiedInSec is assigned before dateTakenInMs because the taken-time setter may fall
     * back to it.
     */
    constructor(
        id: Int,
        filePath: String?,
        dateModifiedInSec: Long,
        dateTakenInMs: Long,
        isCustom: Boolean = false,
    ) : this(id, filePath) {
        this.dateModifiedInSec = dateModifiedInSec
        this.dateTakenInMs = dateTakenInMs
        this.isCustom = isCustom
    }

    companion object {
        private const val TAG = "CoverItem"
        private const val serialVersionUID = 1L

        @JvmStatic
        fun fromCursor(cursor: Cursor, columnIndexMap: Map<String, Int?>): CoverItem? {
            // Returns an index only when it is in the map and valid per DatabaseUtils; the inner
            // return leaves only this helper, while each caller's ?: return null drops the whole
            // row.
            fun getColumnIndex(columnName: String): Int? {
                return columnIndexMap[columnName]?.takeIf { DatabaseUtils.isColumnIndexValid(it) } ?: run {
                    GLog.d(TAG) { "getCoverItem: invalid $columnName Index " }
                    return null
                }
            }

            val filePathColumnIndex = getColumnIndex("_data") ?: return null

            // A missing is_trashed column is tolerated; a value of 1 drops the row, and the path
            // is read only for the masked log.
            getColumnIndex("is_trashed")?.let {
                if (cursor.getInt(it) == 1) {
                    GLog.d(TAG) {
                        val path = if (cursor.isNull(filePathColumnIndex)) null else cursor.getString(filePathColumnIndex)
                        "fromCursor: trashed ${PathMask.mask(path)}"
                    }
                    return null
                }
            }

            val cursorId = cursor.getInt(getColumnIndex("_id") ?: return null)
            val dateModified = cursor.getLong(getColumnIndex("date_modified") ?: return null)
            val dateTaken = cursor.getLong(getColumnIndex("datetaken") ?: return null)
            // Built through the secondary constructor, so a datetaken of 0 falls back to
            // date_modified times 1000; isCustom stays false.
            return CoverItem(
                cursorId,
                if (cursor.isNull(filePathColumnIndex)) null else cursor.getString(filePathColumnIndex),
                dateModified,
                dateTaken,
            )
        }

        fun fromJson(coverJsonInfo: String): CoverItem? {
            if (TextUtils.isEmpty(coverJsonInfo)) {
                return null
            }
            // runCatching is inline, so the returns inside leave fromJson directly. Malformed JSON
            // is logged and yields null, an empty array yields null, and only element 0 is parsed.
            return runCatching {
                val jsonArray = JSONArray(coverJsonInfo)
                return if (jsonArray.length() > 0) {
                    val json = jsonArray.getString(0)
                    JsonUtil.fromJson(json, CoverItem::class.java)
                } else {
                    null
                }
            }.getOrElse {
                GLog.e(TAG, it) { "getCoverItem: $coverJsonInfo" }
                return null
            }
        }
    }
}
