/*
 * Cloud metadata for a single media item. For records read from the cloud, it parses the JSON
 * fields into MediaFileFields and takes the cloud id and check payload from the first file info.
 * Records built locally serialize the given fields to JSON. Companion helpers hash path and MD5
 * into stable unique ids or randomized record ids.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadata

import android.os.SystemClock
import java.util.UUID
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataFileInfo
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.oplus.cloudkitlib.metadata.AbsMetaData
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi

class MediaFileMetaData : AbsMetaData<MediaFileFields> {
    var itemId: Int? = null

    var operation: Int? = null

    var recycle: Boolean? = null

    var oCloudId: String? = null
    var fileCheckPayload: String? = null

    constructor(record: CloudMetaDataRecord) : super(record) {
        customFields = JsonUtil.fromJson(fields, MediaFileFields::class.java)
        if (!fileInfos.isNullOrEmpty()) {
            // Only the first file info is read; any others are ignored.
            oCloudId = (fileInfos!![0] as CloudMetaDataFileInfo).ocloudId
            fileCheckPayload = (fileInfos!![0] as CloudMetaDataFileInfo).fileCheckPayload
        }
    }

    constructor(record: CloudMetaDataRecord, mediaFileFields: MediaFileFields) : super(
        record,
        mediaFileFields
    ) {
        fields = JsonUtil.toJson(mediaFileFields)
    }

    fun getOperationTimeFromCloud(): Long {
        val operationTime = customFields?.operationTime ?: 0L
        val updateTime = if (sysUpdateTime == 0L) {
            sysCreateTime
        } else {
            sysUpdateTime
        }
        // Uses the operation time only when it is positive and not later than the update time,
        // which falls back to the create time if the record was never updated. For example, with
        // an update time of 800, an operation time of 500 gives 500, while 900 or 0 gives 800.
        return if (operationTime in 1..updateTime) operationTime else updateTime
    }

    override fun toString(): String {
        return "MediaFileMetaData[ itemId: $itemId" +
            " operation: $operation" +
            " recycle: $recycle" +
            " oCloudId: $oCloudId" +
            " fileCheckPayload: $fileCheckPayload" +
            " ${super.toString()}]"
    }

    companion object {
        const val MODULE = "albumMetadata"

        const val ZONE = "albumMetadata"

        const val DATA_TYPE = 2

        const val RECORD_TYPE = "item_info"

        /**
         * 通过文件路径信息生成的唯一标识
         */
        @JvmStatic
        fun createUniqueId(filePath: String, md5: String): String {
            // The same path and MD5 always give the same id.
            return OCloudSyncApi.getMD5("$filePath$md5")
        }

        /**
         * 通过文件路径、MD5、当前线程时间和随机UUID生成的记录ID
         */
        @JvmStatic
        fun createSysRecordId(filePath: String, md5: String): String {
            // Thread time and a random UUID make each call differ, even for the same file.
            return OCloudSyncApi.getMD5("$filePath$md5${SystemClock.currentThreadTimeMillis()}${UUID.randomUUID()}")
        }
    }
}
