/*
 * Supplies the fixed log line for subscribing to the transform sub-page state topic.
 */
package com.oplus.aiunit.vision

object SubscribeTopicDebugMessage : Function0<String> {
    override fun invoke(): String = "subscribe TOPIC_TRANSFORM_SUB_PAGE_STATE"
}
