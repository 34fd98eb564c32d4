/*
 * Lazily supplies a fixed log text for a failed entry lookup.
 */
package com.oplus.aiunit.vision

internal object EntryNotFoundMessage : () -> String? {
    override fun invoke(): String? {
        return "getEntryById fail"
    }
}
