/*
 * Builds the error log prefix for a trashed record check, naming the media id.
 */
package com.oplus.aiunit.vision

import kotlin.Pair

class TrashedRecordFilterLogMessage(private val mediaIdAndData: Pair<Long, String>) : Function0<String> {
    override fun invoke() = "[filterOutValidRecycleRecord] check if need filter out for: ${mediaIdAndData.first}, error: "
}
