/*
 * Supplies a fixed log tag string for default mode section creation.
 */
package com.oplus.aiunit.vision

object CreateDefaultModeSectionsLog : Function0<String> {
    override fun invoke(): String {
        return "[createDefaultModeSections]"
    }
}
