/*
 * Builds, on demand, a scroll-sync log line with trigger index, follower index and anchor path,
 * e.g. "index: 2->5, anchorPath=null".
 */
package com.oplus.aiunit.vision

internal class SyncScrollLog(
    private val triggerItemIndex: Int,
    private val followerIndex: Int,
    private val anchorPath: String?
) : () -> String {
    override fun invoke(): String {
        return StringBuilder(
            "syncScrollByPath, index: "
        ).append(triggerItemIndex).append("->")
            .append(followerIndex).append(", anchorPath=").append(anchorPath).toString()
    }
}
