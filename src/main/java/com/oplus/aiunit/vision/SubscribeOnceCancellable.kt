/*
 * Cancels a bus subscription by unsubscribing the observer from its topic.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.IBusSubscriber
import com.oplus.gallery.foundation.util.ext.Cancellable
import kotlin.jvm.internal.Ref

class SubscribeOnceCancellable(
    private val subscriber: IBusSubscriber,
    private val topic: String,
    private val observer: Ref.ObjectRef<Function1<Any?, Unit>>
) :
    Cancellable {
    override fun cancel() {
        // The observer is read from the reference at cancel time, so whatever element holds then
        // is what gets unsubscribed.
        subscriber.unsubscribe(topic, observer.element)
    }
}
