/*
 * Adapts a CShotContainerSection into a plain (width, height) -> Rect function by forwarding both
 * sizes to its calculateTargetPresentationRect.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.cshot_page.ui.section.CShotContainerSection

class CShotTargetRectFunction(private val section: CShotContainerSection) : (Int, Int) -> Rect {

    override fun invoke(width: Int, height: Int): Rect {
        return this.section.calculateTargetPresentationRect(width, height)
    }

}
