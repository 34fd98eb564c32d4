/*
 * A function object that always returns the fixed label "fadeIn".
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

object FadeInLabel: () -> String? {
    // never null
    override fun invoke(): String? = "fadeIn"
}
