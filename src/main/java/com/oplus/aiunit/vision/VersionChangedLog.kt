/*
 * Builds a log line only when invoked, showing the old and new version on a version change.
 */
package com.oplus.aiunit.vision

internal class VersionChangedLog(private val oldVersion: Int, private val newVersion: Int) : () -> String? {
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("onVersionChanged old:").append(oldVersion).append(", new:").append(newVersion).toString()
}
