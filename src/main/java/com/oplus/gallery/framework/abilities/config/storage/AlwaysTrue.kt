/*
 * A stateless Boolean supplier that returns true on every call, with no inputs.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal object AlwaysTrue : () -> Boolean {

    override fun invoke(): Boolean = true
}
