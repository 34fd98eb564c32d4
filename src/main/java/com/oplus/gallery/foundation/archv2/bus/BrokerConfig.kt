/*
 * Broker settings; topic reuse stays off unless explicitly set true.
 */
package com.oplus.gallery.foundation.archv2.bus

data class BrokerConfig(
    val allowTopicReuse: Boolean = false
)
