/*
 * Scrolls the presentation view pager to x equal to the pair's second value, with y at zero. The
 * call is skipped while viewPager is null.
 */
package com.oplus.aiunit.vision

import android.view.ViewGroup
import com.oplus.gallery.cast_page.ui.PresentationContentView

class PresentationScrollConsumer(
    private val view: PresentationContentView,
) : (Pair<Int, Int>) -> Unit {
    override fun invoke(pair: Pair<Int, Int>) {
        val intValue = pair.second
        val group: ViewGroup? = view.viewPager
        if (group != null) {
            group.scrollTo(intValue, 0)
        }
    }
}
