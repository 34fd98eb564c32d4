package com.oplus.gallery.foundation.archv2.bus

/**
 * Implement of [NotifierChannel] and it forward all message to [replier].
 */
internal class NotifierChannelImpl<R>(
    /**
     * Replier channel of this broadcast channel.
     */
    private val replier: ReplierChannel<R>
) : NotifierChannel<R> {

    /**
     * Calls the replier synchronously on the caller's thread and returns its result unchanged.
     */
    override fun notify(vararg args: Any): R? = replier.onReply(*args)
}
