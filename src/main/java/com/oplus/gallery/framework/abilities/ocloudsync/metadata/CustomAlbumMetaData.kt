/*
 * Cloud metadata for a custom album directory. Read from the cloud, it parses the record's JSON
 * fields into CustomAlbumFields. Built for upload, it fills in a record id if none is set, chooses
 * create or replace, stamps the data and record types, and serializes the fields back to JSON.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadata

import android.text.TextUtils
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.oplus.cloudkitlib.metadata.AbsMetaData
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.platform.usercenter.tools.algorithm.MD5Util

class CustomAlbumMetaData : AbsMetaData<CustomAlbumFields> {

    var itemId: Int? = null

    var operation: Int? = null

    var configStatus: Int? = null

    constructor(record: CloudMetaDataRecord) : super(record) {
        customFields = JsonUtil.fromJson(fields, CustomAlbumFields::class.java)
    }

    constructor(record: CloudMetaDataRecord, customAlbumFields: CustomAlbumFields) : super(record, customAlbumFields) {
        // Nothing below runs if customFields is null.
        customFields?.apply {
            if (TextUtils.isEmpty(sysRecordId)) {
                // A new id hashes the paths, the name and the current time, so the same directory
                // gets a different id on each call.
                sysRecordId = MD5Util.md5Hex(dirPaths + dirName + System.currentTimeMillis())
                operatorType = "create"
            } else {
                // A record id with version 0 counts as not yet on the cloud, so it is still sent
                // as create.
                operatorType = if (sysVersion == 0L) "create" else "replace"
            }
            sysDataType = DATA_TYPE
            sysRecordType = RECORD_TYPE
            sysProtocolVersion = 0
            // Serialized last, so the JSON includes the values set above.
            fields = GsonUtil.toJson(customFields)
        }
    }

    companion object {
        const val MODULE = "albumDirInfo"

        const val ZONE = "albumDirInfo"

        const val DATA_TYPE = 1

        const val RECORD_TYPE = "dir_info"
    }
}
