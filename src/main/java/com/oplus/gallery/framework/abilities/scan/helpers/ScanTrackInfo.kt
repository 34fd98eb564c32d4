package com.oplus.gallery.framework.abilities.scan.helpers

/**
 * Scan track info including battery & scan statistics.
 *
 * @param scene: scan scene
 * @param startTime: scan start time
 * @param endTime: scan end time
 * @param startBattery: scan start battery
 * @param endBattery: scan end battery
 * @param isFirstScan: first scan mark
 * @param scanTriggerType: scan trigger type
 * @param scanImageCount: scan images count
 * @param scanVideoCount: scan videos count
 * @param startTemperature: scan start temperature
 * @param endTemperature: scan end temperature
 * @param startNativeHeapSize: scan start native heap size
 * @param endNativeHeapSize: scan end native heap size
 * @param reasonType: reason type
 * @param isCharging: whether it is charging
 * @param additionMap: the addition scan track info map
*/
data class ScanTrackInfo(
    val scene: String,
    val startTime: Long,
    val endTime: Long,
    val startBattery: Float,
    val endBattery: Float,
    val isFirstScan: Boolean,
    val scanTriggerType: Int,
    val scanImageCount: Int,
    val scanVideoCount: Int,
    val startTemperature: Float,
    val endTemperature: Float,
    val startNativeHeapSize: Long,
    val endNativeHeapSize: Long,
    val reasonType: Int,
    val isCharging: Boolean,
    val additionMap: Map<String, String>?,
)
