/*
 * Configures the AI HD editing strategy on top of BaseAIStrategy. It fixes the strategy id and
 * allows comparison, shown below the preview. It lets the photo be touched and scrolled and skips
 * the dialog on cancel. It also lists the sections the page is built from, ending with
 * AihdSection.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseAIStrategy
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection

internal class AihdStrategy : BaseAIStrategy() {

    // Whether the device supports AI face HD, which changes the strategy's display name
    private val faceHdSupported = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_ai_face_hd")
    }

    /**
     * This is a stored property initialized after faceHdSupported, so the config lookup runs
     * during construction. The chosen title then stays fixed for the life of the instance.
     */
    override val strategyNameRes: Int = if (faceHdSupported.value) {
        R.string.picture3d_editor_text_ai_face_hd
    } else {
        R.string.picture3d_editor_text_aihd
    }

    override val isComparable = true

    override val isPhotoTouchable = true

    override val isPhotoScrollable = true

    /**
     * A getter that always returns false, so cancelling this strategy never asks for confirmation.
     */
    override val showDialogWhenCancel: Boolean
        get() = false

    override val strategyID = R.id.strategy_aihd

    override val isCompareBelowPreview = true

    override val sectionSpecs: List<SectionSpec> =
        listOf(
            PageContainerSection.SPEC,
            NotificationSection.SPEC,
            OperatingSection.SPEC,
            PreviewSection.SPEC,
            TransitionSection.SPEC,
            HdrSection.SPEC,
            AihdSection.SPEC
        )
}
