/*
 * Supplies a blank log tag; it is DefaultAnimationControl's default onGetLogTag.
 */
package com.oplus.aiunit.vision

internal object EmptyLogTagProvider : () -> String {
    override fun invoke(): String = ""
}
