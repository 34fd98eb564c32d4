/*
 * Describes the olive editing page to the editor: its id, title resource, page level, the sections
 * to build, and flags for touch, scrolling, comparison and the cancel dialog. It also hands out a
 * preview-margin policy that is created on first access.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.ICustomPreviewMargin
import com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection

class OliveStrategy : IEditingStrategy {

    override val strategyID: Int = R.id.strategy_olive

    override val pageLevel: Int = 1

    /**
     * Specs of the seven sections this strategy asks for, with OliveSection after the shared
     * container, notification, operating, preview, transition and HDR sections.
     */
    override val sectionSpecs: List<SectionSpec> = listOf(
        PageContainerSection.SPEC,
        NotificationSection.SPEC,
        OperatingSection.SPEC,
        PreviewSection.SPEC,
        TransitionSection.SPEC,
        HdrSection.SPEC,
        OliveSection.SPEC,
    )

    /**
     * lazy builds the margin object on the first read of customPreviewMargin and returns that same
     * instance afterwards.
     */
    private val innerCustomPreviewMargin = lazy { OliveCustomPreviewMargin() }

    override val strategyNameRes: Int = com.oplus.gallery.basebiz.R.string.model_title_olive

    override val isPhotoTouchable: Boolean = true

    override val showDialogWhenCancel: Boolean = false

    override val isComparable: Boolean = false

    override val isPhotoScrollable: Boolean = false

    /**
     * Declared nullable by the interface, yet here it never returns null, since it always yields
     * the lazily built instance.
     */
    override val customPreviewMargin: ICustomPreviewMargin?
        get() = innerCustomPreviewMargin.value
}
