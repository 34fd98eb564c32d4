/*
 * Describes the filter sub page to the editing page as fixed values. These are its id and title
 * resource, page level 1, its section specs (the six shared sections, then FilterSection), and its
 * behaviour flags. The photo is touchable, scrollable and comparable, cancelling asks for no
 * dialog, and effects apply one at a time.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EffectPattern
import com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection

/**
 * The filter (one filter at a time) sub page of the editing page (level 1): the shared sections plus [FilterSection].
 */
class FilterStrategy : IEditingStrategy {
    override val strategyID: Int = R.id.strategy_filter

    override val strategyNameRes: Int = R.string.picture3d_editor_text_filter

    override val pageLevel: Int = 1

    /**
     * FilterSection is listed last, after the same six shared specs as in BeautyStrategy.
     */
    override val sectionSpecs: List<SectionSpec> = listOf(
        PageContainerSection.SPEC,
        NotificationSection.SPEC,
        OperatingSection.SPEC,
        PreviewSection.SPEC,
        TransitionSection.SPEC,
        HdrSection.SPEC,
        FilterSection.SPEC
    )

    override val isPhotoTouchable: Boolean = true

    override val isPhotoScrollable: Boolean = true

    override val isComparable: Boolean = true

    override val showDialogWhenCancel: Boolean = false

    /**
     * SINGLE_EFFECT, unlike BeautyStrategy's MULTI_EFFECT; every other flag matches that strategy.
     */
    override val effectPattern: EffectPattern = EffectPattern.SINGLE_EFFECT
}
