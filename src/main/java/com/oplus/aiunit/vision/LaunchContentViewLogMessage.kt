/*
 * Supplies one fixed log message for the skipped content-view page launch.
 */
package com.oplus.aiunit.vision

object LaunchContentViewLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[launchContentViewPage] setPath is null or itemPath is null, so not launchContentViewPage"
    }
}
