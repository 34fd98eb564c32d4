// Stand-in for the tracking SDK's cloud config rows: the app's upload strategy, its flexible
// settings, the per-event rules (upload mode, data kind, network, header switch, track type,
// sample intervals) and the event black list (fields to strip, operators it applies to). Columns are mapped by @FieldIndex.
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.oplus.nearx.track.internal.common.Constants.UploadStrategy

/** Defaults are the SDK's own upload strategy defaults. */
data class AppConfigEntity(
    @FieldIndex(1) var uploadIntervalCount: Int = UploadStrategy.UPLOAD_INTERVAL_COUNT,
    @FieldIndex(2) var uploadIntervalTime: Long = UploadStrategy.UPLOAD_INTERVAL_TIME,
    @FieldIndex(3) var hashUploadIntervalCount: Int = UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT,
    @FieldIndex(4) var hashTimeFrom: Long = UploadStrategy.UPLOAD_HASH_TIME_FROM,
    @FieldIndex(5) var hashTimeUntil: Long = UploadStrategy.UPLOAD_HASH_TIME_UNTIL,
    @FieldIndex(6) var balanceIntervalTime: Long = UploadStrategy.BALANCE_INTERVAL_TIME,
    @FieldIndex(7) var balanceFlushIntervalTime: Long = UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME
)

class AppConfigFlexibleEntity

data class EventRuleEntity(
    @FieldIndex(1) var eventType: String = "",
    @FieldIndex(2) var eventId: String = "",
    @FieldIndex(3) var uploadType: Int = 0,
    @FieldIndex(4) var dataType: Int = 1,
    @FieldIndex(5) var acceptNetType: String = "",
    @FieldIndex(6) var headSwitch: Int = 0,
    @FieldIndex(7) var trackType: Int = 0,
    @FieldIndex(8) var samplingIntervals: String = ""
)

/** blackKey and operationBlackList hold JSON array texts ("[]" = none). */
data class EventBlackEntity(
    @FieldIndex(1) var eventType: String = "",
    @FieldIndex(2) var eventId: String = "",
    @FieldIndex(3) var blackKey: String = "",
    @FieldIndex(4) var operationBlackList: String = ""
)
