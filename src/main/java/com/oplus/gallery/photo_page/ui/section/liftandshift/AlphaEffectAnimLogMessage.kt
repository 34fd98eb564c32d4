/*
 * Builds a log text naming the caller and the current and target alpha values.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

class AlphaEffectAnimLogMessage(private val from: String, private val curAlpha: Float, private val targetAlpha: Float) : () -> String?{
    override fun invoke(): String? {
        return "<$from> curAlpha=$curAlpha < targetAlpha=$targetAlpha, need effect anim."
    }
}
