package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.archv2.compositepage.ICompositeStrategy
import com.oplus.gallery.foundation.archv2.section.SectionSpec

/**
 * What one editing page is: its id and title, its sections, how its effects add up, and how the
 * photo and the bottom bar behave on it.
 */
interface IEditingStrategy : ICompositeStrategy {
    override val strategyID: Int

    val strategyNameRes: Int

    /**
     * 1 for a first-level page, 2 for a page opened from one.
     */
    override val pageLevel: Int

    override val sectionSpecs: List<SectionSpec>

    val isPhotoTouchable: Boolean

    val isPhotoScrollable: Boolean

    val isComparable: Boolean

    val showDialogWhenCancel: Boolean

    val effectPattern: EffectPattern
        get() = EffectPattern.MULTI_EFFECT

    val isUndoable: Boolean
        get() = false

    val isCompareBelowPreview: Boolean
        get() = false

    val safeMarginWhenPreview: Boolean
        get() = true

    val needHideWatermark: Boolean
        get() = true

    val titleVisible: Boolean
        get() = true

    /**
     * The text of the done button, or 0 for the default text.
     */
    val doneBtnNameRes: Int
        get() = 0

    val restoreChangeWithAnimator: Int
        get() = 1

    /**
     * Margins of the preview on this page, or null for the default margins.
     */
    val customPreviewMargin: ICustomPreviewMargin?
        get() = null
}
