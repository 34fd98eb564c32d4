/*
 * Supplies a fixed log message for unsubscribing from the transform sub-page topic.
 */
package com.oplus.aiunit.vision

object UnsubscribeTransformSubPageMessage : () -> String? {
    override fun invoke(): String = "unsubscribe TOPIC_TRANSFORM_SUB_PAGE_STATE"
}
