package com.oplus.gallery.foundation.archv2.bus

import androidx.annotation.MainThread

/**
 * A publish subscribe interface.
 */
interface IBusSubscriber {

    /**
     * Subscribe a one way topic represented by [name].
     * [config] has some default config for this subscription.
     * The return value [NotifierChannel] is the interface allow any message transfer to the
     * publisher who register this [name] on, no matter this publisher is one way or duplex.
     */
    fun <R> subscribe(name: String, config: ISubscribeConfig = DefaultConfig.INSTANCE): NotifierChannel<R>?

    /**
     * Subscribe a duplex topic represented by [name].
     * [config] has some default config for this subscription.
     * [observer]'s value is the update for the topic.
     * The return value [NotifierChannel] is the interface allow any message transfer to the
     * publisher who register this [name] on, no matter this publisher is one way or duplex.
     */
    @MainThread
    fun <T, R> subscribeDuplex(
        name: String,
        config: ISubscribeConfig = DefaultConfig.INSTANCE,
        observer: (T) -> Unit = emptyObserver
    ): NotifierChannel<R>?

    /**
     * Subscribe a one way topic represented by [name].
     * [config] has some default config for this subscription.
     * [observer]'s value is the update for the topic.
     */
    @MainThread
    fun <T> subscribe(name: String, config: ISubscribeConfig = DefaultConfig.INSTANCE, observer: (T) -> Unit)

    /**
     * Unsubscribe a duplex topic represented by [name].
     * [channel] is the message transfer channel is return by a [subscribeDuplex] and used to
     * unregister from this channel.
     */
    @MainThread
    fun <T, R> unsubscribeDuplex(name: String, channel: NotifierChannel<R>, observer: (T) -> Unit = emptyObserver)

    /**
     * Unsubscribe a one way topic represented by [name].
     */
    @MainThread
    fun <T> unsubscribe(name: String, observer: (T) -> Unit)

    /**
     * Unregister from a one way subscriber who subscribe a topic on this [name].
     */
    @MainThread
    fun <R> unsubscribe(name: String, channel: NotifierChannel<R>)

    /**
     * Return a [List] contain the content of topic [name].
     */
    fun <T> getTopicContent(name: String, config: ISubscribeConfig = DefaultConfig.INSTANCE): List<T>
}
