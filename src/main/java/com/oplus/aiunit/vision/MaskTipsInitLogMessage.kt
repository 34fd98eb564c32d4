/*
 * Builds a log line with both messengers of the concise mask tips activity.
 */
package com.oplus.aiunit.vision

import android.os.Messenger
import com.oplus.gallery.concisephotopage.ui.section.masktips.activity.ConciseMaskTipsActivity

class MaskTipsInitLogMessage(
    private val maskTipsMessenger: Messenger?,
    private val activity: ConciseMaskTipsActivity
) : () -> String {
    /**
     * remoteMessenger is read from the activity at invocation time, not when the message object is
     * created.
     */
    override fun invoke(): String = "[initData] maskTipsMessenger=$maskTipsMessenger, remoteMessenger=${activity.remoteMessenger}"
}
