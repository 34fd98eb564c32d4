package com.oplus.aiunit.vision

class VersionChangeCacheLogger(private val oldVersion: Int) : () -> String? {

    /** Executes the operation of getting the log message for version change cache.
     *
     * @return The formatted log message as a String.
     */
    override fun invoke(): String? {
        // The current version is written into the text as 1; only oldVersion varies.
        return "clearCacheWhenVersionChange, currentVersion:1 oldVersion:$oldVersion"
    }
}
