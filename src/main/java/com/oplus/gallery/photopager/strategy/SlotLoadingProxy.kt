/*
 * Declares the hooks consulted before each slot state step. Each hook except shouldCacheData
 * defaults to an empty body that never answers the reply, so implementers must call success or
 * fail themselves.
 */
package com.oplus.gallery.photopager.strategy

interface SlotLoadingProxy {
    fun shouldStartPresentation(reply: StateReply) {}

    fun shouldStopPresentation(reply: StateReply) {}

    fun shouldBindData(reply: StateReply) {}

    fun shouldUnbindData(reply: StateReply) {}

    fun shouldPrepareThumbnail(reply: StateReply) {}

    fun shouldReleaseThumbnail(reply: StateReply) {}

    fun shouldPrepareContentRenderer(reply: StateReply) {}

    fun shouldRecycleContentRenderer(reply: StateReply) {}

    fun shouldPrepareContent(reply: StateReply) {}

    fun shouldReleaseContent(reply: StateReply) {}

    fun shouldCacheData(from: Int, to: Int)
}
