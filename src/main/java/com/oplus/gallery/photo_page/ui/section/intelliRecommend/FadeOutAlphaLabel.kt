/*
 * A function object that always returns the fixed label "fadeOut, is alpha".
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

object FadeOutAlphaLabel : () -> String? {
    // never null
    override fun invoke(): String? = "fadeOut, is alpha"
}
