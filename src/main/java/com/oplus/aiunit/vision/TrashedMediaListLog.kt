/*
 * Builds, only when invoked, a log line with the size of the trashed media id list.
 */
package com.oplus.aiunit.vision

class TrashedMediaListLog(private val list: ArrayList<Long>) : () -> String? {
    override fun invoke(): String? {
        return "getIsTrashedMediaListFromMediaStore list.size = ${list.size}"
    }
}
