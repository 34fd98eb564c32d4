/*
 * Builds a log line, when invoked, for an error from getRecycledMediaIdToFilePathPairs, appending
 * the throwable.
 */
package com.oplus.aiunit.vision

class RecycledMediaPairsErrorMessage(private val error: Throwable) : () -> String?  {

    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("getRecycledMediaIdToFilePathPairs ").append(error).toString()
    }
}
