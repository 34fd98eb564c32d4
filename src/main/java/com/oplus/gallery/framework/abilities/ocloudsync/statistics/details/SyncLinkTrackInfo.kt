/*
 * Carries optional record and asset string maps, an optional report string and an integer result
 * code.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.statistics.details

data class SyncLinkTrackInfo(
    val recordMap: Map<String, String>? = null,
    val assetMap: Map<String, String>? = null,
    val sdkReportInfo: String? = null,
    val resultCode: Int = 0
)
