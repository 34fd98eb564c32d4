/*
 * Holds two string lists and two string-to-string maps, each empty by default, so callers can fill
 * them in place.
 */
package com.oplus.aiunit.vision

data class AbnormalRecycleData(
    val lostFileDataList: ArrayList<String> = ArrayList(),
    val untrackedFileList: ArrayList<String> = ArrayList(),
    val restoreDataMap: HashMap<String, String> = HashMap(),
    val recycleDataMap: HashMap<String, String> = HashMap()
)
