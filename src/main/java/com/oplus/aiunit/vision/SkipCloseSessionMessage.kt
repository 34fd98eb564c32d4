/*
 * Builds, on each invoke, a log message for a skipped session close. The message appends both the
 * data session manager and the data session, either of which may be null, so the log shows which
 * one was missing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.DataSessionManager

class SkipCloseSessionMessage(
    val dataSessionManager: DataSessionManager?,
    val dataSession: DataSession<MediaItem>?,
) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[closeSession] skip close dataSession , cause dataSessionManager or dataSession is null , beware of memory leaks！！ , dataSessionManager=")
            .append(dataSessionManager)
            .append(" , dataSession=")
            .append(dataSession)
            .toString()
    }
}
