/*
 * Singleton lambda that always returns one fixed fade-in log text.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

internal object FadeInNoRequiredLog : () -> String? {
    override fun invoke(): String? = "fadeIn, noRequired"
}
