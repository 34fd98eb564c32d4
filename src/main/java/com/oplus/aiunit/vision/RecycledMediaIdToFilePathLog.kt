/*
 * Builds, only when invoked, a log line giving the size of the recycled media-id-to-path pair
 * list.
 */
package com.oplus.aiunit.vision

import java.util.ArrayList
import kotlin.Pair

class RecycledMediaIdToFilePathLog(
    private val mediaIdToFilePathPairs: ArrayList<Pair<Long, String>>
) : Function0<String?> {
    override fun invoke(): String? {
        val builder = newLogBuilder("getRecycledMediaIdToFilePathPairs mediaList.size = ")
        return appendListSize(this.mediaIdToFilePathPairs, builder)
    }
}
