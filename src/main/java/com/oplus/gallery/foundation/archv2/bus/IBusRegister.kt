package com.oplus.gallery.foundation.archv2.bus

/**
 * Manages publish interfaces in the message bus.
 */
interface IBusRegister {

    /**
     * Register a one way publish interface with [name] to be the topic name of a message.
     * [initialValue] is the first content show to the subscriber who register on this [PublisherChannel].
     */
    fun <T> register(name: String, initialValue: T? = null): PublisherChannel<T>

    /**
     * Register a replier interface with [name] to be the topic name of a message.
     */
    fun <R> register(name: String, replier: ReplierChannel<R>)

    /**
     * Register a duplex [ReplierChannel] with [name] to be the topic name of message.
     * The return value [PublisherChannel] is the response to the [ReplierChannel].
     */
    fun <T, R> registerDuplex(name: String, replier: ReplierChannel<R>): PublisherChannel<T>

    /**
     * Unregister a replier with [name] to be the topic name of a message.
     */
    fun <R> unregister(name: String, replier: ReplierChannel<R>)

    /**
     * Unregister a one way publisher with [name] to be the topic name of a message.
     */
    fun <T> unregister(name: String, publisher: PublisherChannel<T>)

    /**
     * Unregister a duplex replier with [name] to be the topic name of message.
     */
    fun <T, R> unregisterDuplex(name: String, replier: ReplierChannel<R>, publisher: PublisherChannel<T>)
}
