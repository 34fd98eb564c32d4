/*
 * Wraps a cloud config record and parses its JSON fields string into ConfigInfoFields when built;
 * the companion holds the module, zone and record type names used for config records.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadata

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.oplus.cloudkitlib.metadata.AbsMetaData
import com.oplus.gallery.foundation.util.text.JsonUtil

class ConfigInfoMetaData(record: CloudMetaDataRecord) : AbsMetaData<ConfigInfoFields>(record) {

    companion object {
        const val MODULE_ALBUM_SYNC = "albumMetadata"
        const val MODULE_SHARED_ALBUM = "shareMetaData"
        const val DEFAULT_ZONE = "config"
        const val DEFAULT_RECORD_TYPE = "config"
    }

    init {
        customFields = JsonUtil.fromJson(fields, ConfigInfoFields::class.java)
    }
}
