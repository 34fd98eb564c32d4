/*
 * Log-message supplier that always returns the fixed initViews start text.
 */
package com.oplus.aiunit.vision


object InitViewsLog : Function0<String?> {
    override fun invoke(): String = "[initViews] start"
}
