/*
 * A function object that always returns the fixed label "fadeOut".
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

object FadeOutLabel: () -> String? {
    // never null
    override fun invoke(): String? = "fadeOut"
}
