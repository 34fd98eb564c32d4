/*
 * Cloud metadata for a default album config record. It parses the record's JSON into
 * DefaultAlbumFields. It then builds a CustomAlbumMetaData from a copied record whose system
 * fields match this one and whose fields string is the nested info JSON. Finally it copies
 * configStatus across.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadata

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.oplus.cloudkitlib.metadata.AbsMetaData
import com.oplus.gallery.foundation.util.text.JsonUtil

class DefaultAlbumMetaData(record: CloudMetaDataRecord) :
    AbsMetaData<DefaultAlbumFields>(record) {
    companion object {
        const val MODULE = "albumDirInfo"

        const val ZONE = "albumDirInfo"

        const val DATA_TYPE = 1

        const val RECORD_TYPE = "dir_config"
    }

    var customAlbumMetaData: CustomAlbumMetaData? = null

    init {
        customFields = JsonUtil.fromJson(fields, DefaultAlbumFields::class.java)
        // The copy keeps this record's id, version, types and timestamps, so the nested metadata
        // describes the same cloud record.
        val customMetaData = CloudMetaDataRecord()
        customMetaData.sysRecordId = sysRecordId
        customMetaData.sysVersion = sysVersion
        customMetaData.sysProtocolVersion = sysProtocolVersion
        customMetaData.sysRecordType = sysRecordType
        customMetaData.sysDataType = sysDataType
        customMetaData.operatorType = operatorType
        customMetaData.sysStatus = sysStatus
        customMetaData.sysCreateTime = sysCreateTime
        customMetaData.sysUpdateTime = sysUpdateTime
        // info holds the custom album JSON that the nested constructor parses into
        // CustomAlbumFields.
        customMetaData.fields = customFields?.info
        customAlbumMetaData = CustomAlbumMetaData(customMetaData)
        customFields?.let {
            // configStatus lives only in the outer fields, so it is copied across. It stays null
            // when customFields is null.
            customAlbumMetaData!!.configStatus = it.configStatus
        }
    }
}
