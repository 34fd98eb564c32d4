/*
 * Supplies a constant log message for a confirm call whose olive bean is null.
 */
package com.oplus.aiunit.vision

internal object OliveBeanNullLog : () -> String? {
    override fun invoke(): String? = "[notifyConfirm] OliveUiBean is null. maybe a bug, exit olive page "
}
