/*
 * Builds a log line for a failed memory cache build, appending the captured throwable on each
 * call.
 */
package com.oplus.aiunit.vision

class MemoryCacheBuildFailureLog(
    private val throwable: Throwable?
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilderUtils.newLogBuilder("realBuildMemoryCache fail, error=")
            .append(throwable)
            .toString()
    }
}
