/*
 * Links a session into a doubly linked list with a position, and on construction takes over the
 * session's observer so the owner's callback receives this node whenever the session changes and
 * can still yield a worker.
 */
package com.oplus.gallery.standard_lib.scheduler.session

import com.oplus.aiunit.vision.LogTextBuilderUtils

class SessionNode(
    var prev: SessionNode?,
    var next: SessionNode?,
    var session: Session<*>,
    var position: Int,
    nodeCallback: (SessionNode) -> Unit,
) {
    init {
        // session变化时，如果还能取出worker，就回调当前node
        session.observe {
            if (it.canPollWorker()) {
                nodeCallback.invoke(this)
            }
        }
    }

    /**
     * Neighbours are printed by session name only, so printing one node does not walk the whole
     * chain.
     */
    override fun toString(): String {
        return LogTextBuilderUtils.newLogBuilder("SessionNode(pos=")
            .append(position)
            .append(", name=")
            .append(session.name)
            .append(", prev=")
            .append(prev?.session?.name)
            .append(", next=")
            .append(next?.session?.name)
            .append(", ")
            .append(session)
            .append(')')
            .toString()
    }
}
