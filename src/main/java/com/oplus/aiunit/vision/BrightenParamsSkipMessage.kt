/*
 * Lazily supplies a fixed log text about skipping brighten-parameter setup.
 */
package com.oplus.aiunit.vision

object BrightenParamsSkipMessage : () -> String? {
    override fun invoke(): String? {
        return "[initBrightenParamsIfValid] skip init brighten params , cause rootView is null"
    }
}
