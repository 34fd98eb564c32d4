/*
 * A singleton message supplier that returns the fixed invalid-data exception text.
 */
package com.oplus.gallery.framework.abilities.basecloudability.sync

object InvalidDataMessage : () -> String {
    override fun invoke(): String = "[checkInvalidUpdateValues] invalid data Exception"
}
