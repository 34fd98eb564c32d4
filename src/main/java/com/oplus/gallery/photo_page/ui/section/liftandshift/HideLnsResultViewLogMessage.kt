/*
 * Builds a log text embedding the reason string given at construction.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

class HideLnsResultViewLogMessage(private val reason: String) : () -> String?{
    override fun invoke(): String? {
        return "[hideLnSResultView] reason=$reason "
    }
}
