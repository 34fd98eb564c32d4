/*
 * Supplies the constant "[reset]" tag as a () -> String block.
 */
package com.oplus.aiunit.vision

object ResetTagSupplier : () -> String {

    override fun invoke(): String = "[reset]"

}
