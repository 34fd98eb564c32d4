/*
 * Creates a SuperTextSelectionLayout for a super text section and stores it on the section. It
 * then finishes setup on the UI dispatcher inside a trace and hands the layout to block. The
 * section holds the layout before that setup runs.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.gallery.basebiz.widget.SuperTextSelectionLayout
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.supertext.PhotoSuperTextSection
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun selectionLayoutInit(
    owner2: PhotoSuperTextSection,
    it: Context,
    block: (SuperTextSelectionLayout) -> Unit
) {
    val layout = SuperTextSelectionLayout(it)
    owner2.selectionLayout = layout
    withContext(Dispatchers.UI) {
        GTrace.trace("PhotoSuperTextSection.ensureSelectionLayout") {
            val pagerSection = owner2.getPagerSection()
            // The magnifier target is set only when the pager section, page, fragment and view all
            // exist; any null skips it, and setup continues.
            if (pagerSection != null) {
                val sectionPage = pagerSection.sectionPage
                if (sectionPage != null) {
                    val pageInstance = sectionPage.pageInstance as PhotoFragment?
                    if (pageInstance != null) {
                        val view = pageInstance.view
                        if (view != null) {
                            layout.setMagnifierTargetView(view, true)
                        }
                    }
                }
            }
            layout.doubleClickEnable = false
            owner2.bindSelectionLayoutListener()
            // block runs last, after double click is disabled and the listener is bound.
            block(layout)
        }
    }
}
