package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.data.ShareSession
import com.oplus.gallery.framework.abilities.data.ShareSessionManager

/**Log message for skipping closeSession when the manager or the session is missing.*/
class CloseSessionSkipMessage(
    private val shareSessionManager: ShareSessionManager?,
    private val shareSession: ShareSession?,
) : () -> String?{
    /**
     * Both values go through string concatenation, so a null one prints as "null" and shows which
     * was missing.
     */
    override operator fun invoke() = "[closeSession] skip close shareSession , cause shareSessionManager or shareSession is null , beware of memory leaks\uff01\uff01 , shareSessionManager=" + shareSessionManager + " , shareSession=" + shareSession
}
