/*
 * Supplies the fixed log text for a flip request that finds no animator.
 */
package com.oplus.aiunit.vision

object FlipImageLog : () -> String {

    override fun invoke(): String = "[flipImage] animator is null"
}
