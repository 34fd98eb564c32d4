/*
 * Builds, on each invoke, a collectForSaveData log line from the save-type and process-type
 * entries of the map.
 */
package com.oplus.aiunit.vision

import android.util.ArrayMap

class CollectSaveDataLog(val data: ArrayMap<String, Any>) : () -> String? {
    override fun invoke() = LogMessageBuilder.newLogBuilder("[collectForSaveData] saveType=")
        .append(data["KEY_SAVE_TYPE"]).append(", processType=").append(data["KEY_ORIGIN_FILE_PROCESS_TYPE"])
        .toString()
}
