/*
 * Wraps the bus register and subscriber interfaces with helpers that always pass
 * DefaultConfig.INSTANCE and build per-subscriber topics in the form topic-subscriber. On
 * unregister or unsubscribe, a null channel does nothing. Several helpers remove their own
 * observer: subscribeOnce after its first delivery, subscribeUntilConsumed once the observer
 * returns true, and notifyOnce right after one notify call. The same observer or channel instance
 * that was subscribed must be passed back to unsubscribe. That is why the self-removing helpers
 * register object expressions rather than plain lambdas.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.archv2.bus.DefaultConfig
import com.oplus.gallery.foundation.archv2.bus.IBusRegister
import com.oplus.gallery.foundation.archv2.bus.IBusSubscriber
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.util.ext.Cancellable

/**
 * 获取针对订阅者的VVMBus Topic，格式：topic-subscriber
 */
internal fun String.forSubscriber(subscriber: String) = "${this}-${subscriber}"

/**
 * Takes the first item of the topic content, or null when the content is empty. Because T is not
 * reified, the cast is unchecked, so a wrong T only shows up where the caller uses the value.
 */
internal fun <T> IBusSubscriber.get(topic: String) = this.getTopicContent<Any?>(topic, DefaultConfig.INSTANCE).getOrNull(0) as? T

internal fun <T : Any> IBusSubscriber.getForSubscriber(
    topic: String,
    subscriber: String
) = this.get<T>(topic.forSubscriber(subscriber))

/**
 * Opens a notifier channel just for this one call and returns the reply cast to R. If subscribe
 * gives no channel, nothing is notified and the result is null.
 */
internal fun <R> IBusSubscriber.notifyOnce(
    topic: String,
    vararg args: Any
): R? = (subscribe<R>(topic, DefaultConfig.INSTANCE)?.run {
    // This unsubscribes after notify returns, whether or not the reply is null.
    notify(*args).also {
        unsubscribe(topic, this)
    }
}) as? R

/**
 * Returns the text before the first slash, so "adjust/state" gives "adjust", and a string with no
 * slash is returned whole.
 */
internal fun String.owner(): String = this.split("/").getOrNull(0) ?: ""

internal fun <T : Any> IBusRegister.registerForSubscriber(
    topic: String,
    subscriber: String,
    initValue: T? = null
) = this.register(topic.forSubscriber(subscriber), initValue)

internal fun <T : Any, R : Any> IBusSubscriber.subscribeDuplexT(
    topic: String,
    observer: (T) -> Unit
): NotifierChannel<R>? = this.subscribeDuplex(topic, DefaultConfig.INSTANCE, observer)

internal fun <T : Any> IBusSubscriber.subscribeForSubscriber(
    topic: String, subscriber: String, observer: (T) -> Unit
) = this.subscribeT(topic.forSubscriber(subscriber), observer)

internal fun <T : Any> IBusSubscriber.subscribeForSubscriberOnce(
    topic: String,
    subscriber: String,
    observer: (T) -> Unit
) {
    this.subscribeOnce(topic.forSubscriber(subscriber), observer)
}

internal fun <T : Any> IBusSubscriber.subscribeOnce(
    topic: String,
    action: (T) -> Unit
): Cancellable {
    val subscriber = this
    // An object expression makes this inside invoke the very observer passed to subscribeT, so it
    // can unsubscribe itself after running action.
    val observer: (T) -> Unit = object : (T) -> Unit {
        override fun invoke(v: T) = action(v).also {
            subscriber.unsubscribe(topic, this)
        }
    }
    subscriber.subscribeT(topic, observer)
    // The returned handle holds that same observer, so cancel removes it if it has not fired yet.
    return SubscribeOnceCancellable(subscriber, topic, observer)
}

private class SubscribeOnceCancellable<T : Any>(
    private val subscriber: IBusSubscriber,
    private val topic: String,
    private val observer: (T) -> Unit
) : Cancellable {
    override fun cancel() {
        subscriber.unsubscribe(topic, observer)
    }
}

internal fun <R : Any> IBusSubscriber.subscribeR(
    topic: String
): NotifierChannel<R>? = this.subscribe(topic, DefaultConfig.INSTANCE)

internal fun <T : Any> IBusSubscriber.subscribeT(
    topic: String,
    observer: (T) -> Unit
) {
    this.subscribe(topic, DefaultConfig.INSTANCE, observer)
}

internal fun <T : Any> IBusSubscriber.subscribeUntilConsumed(
    topic: String,
    includeInitial: Boolean = true,
    observer: (T) -> Boolean
) {
    // The value present before subscribing is kept so that, with includeInitial false, a later
    // delivery of that same instance is skipped. The check uses identity (!==), not equals.
    val initialValue = get<T>(topic)
    subscribeT(topic, object : (T) -> Unit {
        override fun invoke(value: T) {
            if (includeInitial || value !== initialValue) {
                // When the observer returns true, the value counts as consumed and this wrapper is
                // removed. Returning false keeps it listening.
                if (observer(value)) {
                    unsubscribe(topic, this)
                }
            }
        }
    })
}

internal fun <T, R> IBusRegister.unregisterDuplexT(
    topic: String,
    replierChannel: ReplierChannel<R>,
    channel: PublisherChannel<T>?
) {
    // Nothing is unregistered when no channel was obtained. unregisterForSubscriber, unregisterT,
    // unsubscribeDuplexT and unsubscribeR guard their null channel the same way.
    channel?.let {
        this.unregisterDuplex(topic, replierChannel, channel)
    }
}

internal fun <T : Any> IBusRegister.unregisterForSubscriber(
    topic: String,
    subscriber: String,
    channel: PublisherChannel<T>?
) {
    channel?.let {
        this.unregister(topic.forSubscriber(subscriber), channel)
    }
}

internal fun <T> IBusRegister.unregisterT(
    topic: String,
    channel: PublisherChannel<T>?
) {
    channel?.let {
        this.unregister(topic, channel)
    }
}

internal fun <T : Any, R : Any> IBusSubscriber.unsubscribeDuplexT(
    topic: String,
    channel: NotifierChannel<R>?,
    observer: (T) -> Unit
) {
    channel?.let {
        this.unsubscribeDuplex(topic, channel, observer)
    }
}

internal fun <T : Any> IBusSubscriber.unsubscribeForSubscriber(
    topic: String,
    subscriber: String,
    observer: (T) -> Unit
) = this.unsubscribe(topic.forSubscriber(subscriber), observer)

internal fun <R : Any> IBusSubscriber.unsubscribeR(
    topic: String,
    channel: NotifierChannel<R>?
) {
    channel?.let {
        unsubscribe(topic, it)
    }
}

internal fun IBusSubscriber.notifyOnceUnit(
    topic: String,
    vararg args: Any
) {
    notifyOnce<Unit>(topic, *args)
}

/**
 * [notifyOnce] whose reply the caller does not read.
 */
internal fun IBusSubscriber.notifyOnce_2(
    topic: String,
    vararg args: Any
) {
    notifyOnce<Any>(topic, *args)
}
