/*
 * Serves as a slot loading proxy that refuses every acquiring step (thumbnail, renderer, content,
 * bind, start presentation) with FAILURE_BUSY and answers every releasing step at once with
 * success. A slot driven by it can therefore only move down its states.
 */
package com.oplus.gallery.photopager.strategy

internal object EmptySlotLoadingProxy : SlotLoadingProxy {
    /**
     * Ignores the requested range entirely.
     */
    override fun shouldCacheData(from: Int, to: Int) {}

    override fun shouldPrepareThumbnail(reply: StateReply) {
        reply.fail(FAILURE_BUSY)
    }

    override fun shouldPrepareContentRenderer(reply: StateReply) {
        reply.fail(FAILURE_BUSY)
    }

    override fun shouldPrepareContent(reply: StateReply) {
        reply.fail(FAILURE_BUSY)
    }

    override fun shouldBindData(reply: StateReply) {
        reply.fail(FAILURE_BUSY)
    }

    override fun shouldRecycleContentRenderer(reply: StateReply) {
        reply.success()
    }

    override fun shouldReleaseContent(reply: StateReply) {
        reply.success()
    }

    override fun shouldReleaseThumbnail(reply: StateReply) {
        reply.success()
    }

    override fun shouldStartPresentation(reply: StateReply) {
        reply.fail(FAILURE_BUSY)
    }

    override fun shouldStopPresentation(reply: StateReply) {
        reply.success()
    }

    override fun shouldUnbindData(reply: StateReply) {
        reply.success()
    }
}
