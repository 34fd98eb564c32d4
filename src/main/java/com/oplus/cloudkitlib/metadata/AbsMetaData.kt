/*
 * A cloud metadata record that also holds typed custom fields. The system properties are copied in
 * from another CloudMetaDataRecord when the object is built.
 */
package com.oplus.cloudkitlib.metadata

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord

abstract class AbsMetaData<T> : CloudMetaDataRecord {

    var customFields: T? = null

    /**
     * Only the system properties are filled here; customFields stays null unless the second
     * constructor sets it.
     */
    constructor(cloudMetaDataRecord: CloudMetaDataRecord) {
        copyFrom(cloudMetaDataRecord)
    }

    constructor(cloudMetaDataRecord: CloudMetaDataRecord, customFields: T?) : this(
        cloudMetaDataRecord
    ) {
        this.customFields = customFields
    }

    /**
     * Copies each listed system property plus fields and fileInfos one by one; customFields and
     * anything else not listed here keep their current values.
     */
    fun copyFrom(record: CloudMetaDataRecord) {
        sysRecordId = record.sysRecordId
        sysVersion = record.sysVersion
        sysUniqueId = record.sysUniqueId
        sysProtocolVersion = record.sysProtocolVersion
        sysRecordType = record.sysRecordType
        sysDataType = record.sysDataType
        operatorType = record.operatorType
        sysStatus = record.sysStatus
        sysCreateTime = record.sysCreateTime
        sysUpdateTime = record.sysUpdateTime
        fields = record.fields
        fileInfos = record.fileInfos
    }
}
