package com.oplus.aiunit.vision

/**
 * Each instance gets its own new empty collections, so defaults are never shared.
 */
data class AbnormalRecycleData(
    val redundantData: ArrayList<String> = ArrayList(),
    val noRecordedFile: ArrayList<String> = ArrayList(),
    val unRestoredData: HashMap<String, String> = HashMap(),
    val unRecycledData: HashMap<String, String> = HashMap()
)
