/*
 * Lazily builds a brighten preview transition for the photo container section, or null when the
 * page has no brighten section. The section lookup runs on every invocation, so each call reflects
 * the sections registered at that moment.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

/**
 * 仅当页面中存在提亮 section 时，才创建提亮预览过渡。
 */
class BrightenPreviewTransitionFactory(
    private val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    private val section: PhotoContainerSection,
) : () -> BrightenPreviewTransition? {
    override fun invoke(): BrightenPreviewTransition? {
        val brightenSection = sectionPage
            .pageInstance
            .sections[PhotoBrightenSection::class.java]
        // A missing brighten section yields null, so callers must handle having no transition.
        return brightenSection?.let {
            BrightenPreviewTransition(
                section.transitionView,
                section.viewModel,
                section
            )
        }
    }
}
