/*
 * Runs a per-owner topic bus. It keeps publisher, notifier and replier channels in maps keyed by
 * topic string, and counts how many subscribers use each channel. Publishers register a topic and
 * get a channel bound to the owner. Subscribers then attach observers or take the notifier channel
 * that wraps a replier, and each subscribe or unsubscribe adjusts the counts. The summed usage of
 * a topic is reported to usage listeners outside the lock. On the first use of an unknown topic, 1
 * is reported before any lookup, so a listener can register the topic in time for the lookup that
 * follows.
 */
package com.oplus.gallery.foundation.archv2.bus

import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every PublisherChannelImpl created by this bus is given owner, so published values are tied to
 * that lifecycle.
 */
class VVMBusImpl(broker: VVMBusBroker, private val owner: LifecycleOwner) : VVMBus {

    private val lock = Any()

    /**
     * Keyed by a channel's hashCode, not by topic; a topic's usage is the sum of its publisher
     * entry and its notifier entry.
     */
    private val usageCounts: MutableMap<Int, Int> = mutableMapOf()
    /**
     * A copy-on-write list lets listeners be iterated outside lock while other threads add or
     * remove listeners.
     */
    private val usageListeners = CopyOnWriteArrayList<UsageListener>()

    private var paused: Boolean = false
    private var released: Boolean = false

    /**
     * The maps are only read or changed inside synchronized(lock); notifierChannels and
     * replierChannels are filled, removed and cleared together, so they hold the same topics.
     */
    private val publisherChannels: MutableMap<String, PublisherChannel<*>> = mutableMapOf()
    private val notifierChannels: MutableMap<String, NotifierChannel<*>> = mutableMapOf()
    private val replierChannels: MutableMap<String, ReplierChannel<*>> = mutableMapOf()

    init {
        Firewall()
        Gateway()
        Switcher()
        QoS()
    }

    /**
     * Gives 0 both when the topic has no publisher channel and when that channel has no count yet.
     */
    private fun publisherUsage(topic: String): Int =
        publisherChannels[topic]?.let { usageCounts[it.hashCode()] } ?: 0

    private fun notifierUsage(topic: String): Int =
        notifierChannels[topic]?.let { usageCounts[it.hashCode()] } ?: 0

    /**
     * Matches by substring, so topicOwner "Foo" counts topics "Foo.a" and "xFoo" alike; true as
     * soon as one channel has a count above 0.
     */
    override fun hasUsage(topicOwner: String): Boolean = synchronized(lock) {
        publisherChannels.any { (t, it) -> t.contains(topicOwner) && (usageCounts[it.hashCode()] ?: 0) > 0 } ||
                notifierChannels.any { (t, it) -> t.contains(topicOwner) && (usageCounts[it.hashCode()] ?: 0) > 0 }
    }

    override fun isPaused(): Boolean = paused

    override fun isReleased(): Boolean = released

    override fun pause() {
        paused = true
    }

    /**
     * An existing channel is returned as is, so default only applies when the topic is first
     * registered; the cast is unchecked, and a different T for the same topic is not detected
     * here.
     */
    override fun <T> register(topic: String, default: T?): PublisherChannel<T> = synchronized(lock) {
        var channel: PublisherChannel<*>? = publisherChannels[topic]

        if (channel == null) {
            channel = PublisherChannelImpl(owner, default)
            publisherChannels[topic] = channel
        }

        @Suppress("UNCHECKED_CAST")
        return channel as PublisherChannel<T>
    }

    override fun <R> register(topic: String, channel: ReplierChannel<R>) {
        synchronized(lock) {
            // The first replier for a topic wins; later ones are refused with a warning and the
            // stored pair is left unchanged.
            if (topic !in notifierChannels.keys) {
                notifierChannels[topic] = NotifierChannelImpl(channel)
                replierChannels[topic] = channel
            } else {
                GLog.w(TAG, "register: The topic is already exists, cannot register a replierChannel.")
            }
        }
    }

    override fun <T> unregister(topic: String, channel: PublisherChannel<T>) {
        synchronized(lock) {
            // The two-argument remove drops the entry only when topic maps to an equal channel, so
            // a stale channel cannot remove a newer one.
            if (!publisherChannels.remove(topic, channel)) {
                GLog.w(TAG, "unregister: The topic is not exists,  cannot unregister this publisherChannel.")
            }
        }
    }

    /**
     * The replier is registered before the publisher; if the replier is refused, the publisher
     * channel is still created or returned.
     */
    override fun <T, R> registerDuplex(topic: String, replier: ReplierChannel<R>): PublisherChannel<T> {
        this.register(topic, replier)
        return this.register(topic, null)
    }

    /**
     * Observe the usage of this publisher(topic) by the [listener].
     * @param listener to be called when usage changes.
     */
    override fun registerUsageListener(listener: UsageListener) {
        // addIfAbsent keeps a listener from being called twice per change.
        usageListeners.addIfAbsent(listener)
    }

    /**
     * Release the resource of this bus.
     */
    override fun release() {
        // Set before taking the lock, so subscribe calls that check it return early even while the
        // maps are being cleared.
        released = true
        synchronized(lock) {
            // Only PublisherChannelImpl instances have their observers removed; other channel
            // types are just dropped from the map.
            publisherChannels.values.forEach { (it as? PublisherChannelImpl<*>)?.removeObservers() }
            publisherChannels.clear()
            notifierChannels.clear()
            replierChannels.clear()
        }
    }

    override fun resume() {
        paused = false
    }

    override fun <T> subscribe(topic: String, config: ISubscribeConfig, observer: (T) -> Unit) {
        if (released) {
            GLog.w(TAG, "subscribe: Bus is released, it's unable to subscribe now.")
            return
        }
        val first: Boolean
        var use: Int
        synchronized(lock) {
            // A topic counts as new only when neither a publisher nor a notifier exists for it.
            first = topic !in publisherChannels.keys && topic !in notifierChannels.keys
        }
        if (first) {
            // Runs outside the lock, so a listener may register the topic here, and the lookup
            // under the next lock will then find it.
            usageListeners.forEach { it.onUsageChanged(topic, 1) }
        }
        synchronized(lock) {
            val publisherChannel: PublisherChannelImpl<T>? = (publisherChannels[topic] as? PublisherChannelImpl<T>)
            use = if (publisherChannel != null) {
                publisherChannel.addObserver(observer)
                // With a publisher count of 2 and a notifier count of 1, the count becomes 3 and
                // use is 3 + 1 = 4.
                usageCounts[publisherChannel.hashCode()] = (usageCounts[publisherChannel.hashCode()] ?: 0) + 1
                (usageCounts[publisherChannel.hashCode()] ?: 0) + notifierUsage(topic)
            } else {
                GLog.w(TAG, "subscribe: The topic $topic is not yet registered, please register the topic first.")
                1
            }
        }
        // A total of exactly 1 is not reported here; only the first-use report above can send 1.
        if (use != 1) {
            usageListeners.forEach { it.onUsageChanged(topic, use) }
        }
    }

    /**
     * One way subscription: only the notifier channel toward the topic's replier is handed back and
     * counted; unsubscribe(topic, channel) releases it.
     */
    override fun <R> subscribe(topic: String, config: ISubscribeConfig): NotifierChannel<R>? {
        if (released) {
            GLog.w(TAG, "subscribe: Bus is released, it's unable to subscribe now.")
            return null
        }
        // As the other subscribe forms do, a first use is reported before the lookup, so the topic's owner can
        // come up and register its replier.
        val first = synchronized(lock) { topic !in publisherChannels.keys && topic !in notifierChannels.keys }
        if (first) {
            usageListeners.forEach { it.onUsageChanged(topic, 1) }
        }
        var use = 0
        val notifierChannel = synchronized(lock) {
            (notifierChannels[topic] as? NotifierChannel<R>)?.also {
                // The stored value and use are the same new count, for example 0 becomes 1.
                use = (usageCounts[it.hashCode()] ?: 0) + 1
                usageCounts[it.hashCode()] = use
            }
        }
        if (notifierChannel == null) {
            GLog.w(TAG, "subscribe: The topic $topic is not yet registered, please register the topic first.")
        } else {
            // Unlike the observer form, this reports every total, including 1.
            usageListeners.forEach { it.onUsageChanged(topic, use) }
        }
        return notifierChannel
    }

    override fun <T, R> subscribeDuplex(topic: String, config: ISubscribeConfig, observer: (T) -> Unit): NotifierChannel<R>? {
        if (released) {
            GLog.w(TAG, "subscribeDuplex: Bus is released, it's unable to subscribe now.")
            return null
        }
        val first: Boolean
        var notifierChannel: NotifierChannel<R>?
        var use: Int
        synchronized(lock) {
            first = topic !in publisherChannels.keys && topic !in notifierChannels.keys
        }
        if (first) {
            usageListeners.forEach { it.onUsageChanged(topic, 1) }
        }
        synchronized(lock) {
            val publisherChannel: PublisherChannelImpl<T>? = (publisherChannels[topic] as? PublisherChannelImpl<T>)
            // use starts from the publisher count alone; the notifier count is added below.
            use = if (publisherChannel != null) {
                publisherChannel.addObserver(observer)
                usageCounts[publisherChannel.hashCode()] = (usageCounts[publisherChannel.hashCode()] ?: 0) + 1
                (usageCounts[publisherChannel.hashCode()] ?: 0)
            } else {
                1
            }
            notifierChannel = notifierChannels[topic] as? NotifierChannel<R>
            if (notifierChannel != null) {
                usageCounts[notifierChannel.hashCode()] = (usageCounts[notifierChannel.hashCode()] ?: 0) + 1
                // With the publisher count going 0 to 1 and the notifier count 1 to 2, use is 1 +
                // 2 = 3.
                use += (usageCounts[notifierChannel.hashCode()] ?: 0)
            } else {
                notifierChannel = null
            }
        }
        // When no notifier exists, nothing is reported even though an observer may have been added
        // to the publisher channel.
        if (notifierChannel != null) {
            if (use != 1) {
                usageListeners.forEach { it.onUsageChanged(topic, use) }
            }
        } else {
            GLog.w(TAG, "subscribeDuplex: The topic $topic is not yet registered, please register the topic first.")
        }
        return notifierChannel
    }

    override fun <T> unsubscribe(topic: String, observer: (T) -> Unit) {
        val use: Int
        synchronized(lock) {
            val publisherChannel = (publisherChannels[topic] as? PublisherChannelImpl<T>)
            if (publisherChannel != null) {
                publisherChannel.removeObserver(observer)
                // The count is decremented whenever the channel exists, then summed with the
                // notifier count.
                usageCounts[publisherChannel.hashCode()] = (usageCounts[publisherChannel.hashCode()] ?: 0) - 1
                use = (usageCounts[publisherChannel.hashCode()] ?: 0) + notifierUsage(topic)
            } else {
                GLog.w(TAG, "unsubscribe: The topic is not exist, cannot unsubscribe this observer.")
                use = 0
            }
        }
        // Always reported, including 0 when the topic has no publisher channel.
        usageListeners.forEach { it.onUsageChanged(topic, use) }
    }

    override fun <T, R> unsubscribeDuplex(topic: String, channel: NotifierChannel<R>, observer: (T) -> Unit) {
        var use: Int
        synchronized(lock) {
            val publisherChannel = (publisherChannels[topic] as? PublisherChannelImpl<T>)
            use = if (publisherChannel != null) {
                publisherChannel.removeObserver(observer)
                usageCounts[publisherChannel.hashCode()] = (usageCounts[publisherChannel.hashCode()] ?: 0) - 1
                (usageCounts[publisherChannel.hashCode()] ?: 0)
            } else {
                GLog.w(TAG, "unsubscribeDuplex: The topic is not exist, cannot unsubscribe this observer.")
                0
            }

            // use already holds the publisher count or 0, and the notifier count is added to it.
            val notifierChannel: NotifierChannel<*>? = notifierChannels[topic]
            if (notifierChannel != null) {
                // from the notification part, we could not unsubscribeDuplex the wrong channel
                if (notifierChannel == channel) {
                    usageCounts[notifierChannel.hashCode()] = (usageCounts[notifierChannel.hashCode()] ?: 0) - 1
                    use += (usageCounts[notifierChannel.hashCode()] ?: 0)
                } else {
                    // A mismatched channel leaves the count unchanged, but the count still goes
                    // into the reported total.
                    use += (usageCounts[notifierChannel.hashCode()] ?: 0)
                }
            } else {
                GLog.w(TAG, "unsubscribeDuplex: The topic is not exist, cannot unsubscribe this notifierChannel.")
            }
        }
        usageListeners.forEach { it.onUsageChanged(topic, use) }
    }

    override fun <R> unsubscribe(topic: String, channel: NotifierChannel<R>) {
        // Stays 0 when the topic does not match, and that 0 is still reported to
        // listeners.
        var use = 0
        synchronized(lock) {
            val notifierChannel = (notifierChannels[topic] as? NotifierChannel<R>)
            if (notifierChannel != null) {
                if (notifierChannel == channel) {
                    usageCounts[notifierChannel.hashCode()] = (usageCounts[notifierChannel.hashCode()] ?: 0) - 1
                    // With the notifier count going 2 to 1 and a publisher count of 3, use is 1 +
                    // 3 = 4.
                    use = (usageCounts[notifierChannel.hashCode()] ?: 0) + publisherUsage(topic)
                } else {
                    use = (usageCounts[notifierChannel.hashCode()] ?: 0) + publisherUsage(topic)
                }
            } else {
                GLog.w(TAG, "unsubscribe: The topic is not exist, cannot unsubscribe this notifierChannel.")
            }
        }
        usageListeners.forEach { it.onUsageChanged(topic, use) }
    }

    override fun <T, R> unregisterDuplex(topic: String, replierChannel: ReplierChannel<R>, publisherChannel: PublisherChannel<T>) {
        // The replier is removed first, then the publisher; each step logs on its own if it does
        // not match.
        this.unregister(topic, replierChannel)
        this.unregister(topic, publisherChannel)
    }

    override fun unregisterUsageListener(listener: UsageListener) {
        usageListeners.remove(listener)
    }

    override fun <R> unregister(topic: String, channel: ReplierChannel<R>) {
        synchronized(lock) {
            // Compared by identity, so only the exact instance passed to register can remove the
            // topic.
            if (replierChannels[topic] !== channel) {
                GLog.w(TAG, "unregister: The replierChannel is not registered for this topic, cannot unregister it.")
                return
            }
            replierChannels.remove(topic)
            notifierChannels.remove(topic)?.also {
                // Removes the notifier's count together with the channel, so a later registration
                // of the topic starts from no count.
                if (it.hashCode() in usageCounts.keys) {
                    usageCounts.remove(it.hashCode())
                }
            } ?: GLog.w(TAG, "unregister: The topic is not exists, cannot unregister this replierChannel.")
        }
    }

    override fun <T> getTopicContent(
        topic: String,
        config: ISubscribeConfig
    ): List<T> {
        // Reads the current value under the lock; only PublisherChannelImpl exposes value here.
        val result: T? = synchronized(lock) {
            (publisherChannels[topic] as? PublisherChannelImpl<T>)?.value
        }
        // Gives one element when a value is present, and an empty list when the topic, the channel
        // type or the value is missing.
        return result?.let {
            listOf(it)
        } ?: listOf()
    }

    companion object {
        /**
         * Log tag for every warning in this class.
         */
        const val TAG = "VVMBusImpl"
    }
}
