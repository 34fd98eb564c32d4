// Stand-in for the cloud sync library's plain metadata record: a cloud record with untyped custom fields.
package com.oplus.cloudkitlib.metadata

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord

open class BaseMetaData : AbsMetaData<Any> {
    constructor(cloudMetaDataRecord: CloudMetaDataRecord) : super(cloudMetaDataRecord)

    constructor(cloudMetaDataRecord: CloudMetaDataRecord, customFields: Any?) : super(cloudMetaDataRecord, customFields)
}
