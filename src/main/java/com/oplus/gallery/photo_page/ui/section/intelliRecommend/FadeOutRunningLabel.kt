/*
 * A function object that always returns the fixed label "fadeOut, isRunning".
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

object FadeOutRunningLabel : () -> String? {
    // never null
    override fun invoke(): String? = "fadeOut, isRunning"
}
