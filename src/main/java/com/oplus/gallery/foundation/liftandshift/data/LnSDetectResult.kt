package com.oplus.gallery.foundation.liftandshift.data

/**
 * Main entry to get [LnSDetectStatus] and a [LnSDetectResultData] collection.
 *
 * @see [LnSDetectResultData]
 */
data class LnSDetectResult(
    val lnSDetectStatus: LnSDetectStatus,
    var lnSDetectResultData: LnSDetectResultData? = null,
)
