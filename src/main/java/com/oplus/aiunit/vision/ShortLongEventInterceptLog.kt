/*
 * Lazily yields fixed text that is logged when short/long event processing intercepts an action
 * down.
 */
package com.oplus.aiunit.vision

internal object ShortLongEventInterceptLog : () -> String? {
    override fun invoke(): String? {
        return "[processShortLongEvent] intercept=true, since shouldInterceptActionDown is true."
    }
}
