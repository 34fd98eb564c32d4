/*
 * A no-op callback for places that require a key and map listener.
 */
package com.oplus.aiunit.vision

object IgnoreMapCallback : (String, Map<String, Any>?) -> Unit {
    override fun invoke(key: String, map: Map<String, Any>?) {
        // Intentionally does nothing.
    }
}
