/*
 * Serves as the shared base for AI repair editing strategies. It lists the sections the page is
 * built from, turns off undo and the cancel dialog, allows compare, touch and scroll on the photo,
 * and supplies preview margins. The margin object is built lazily on the first read of
 * customPreviewMargin. Each calculateMargins call then picks dimensions from the current screen
 * mode and orientation, and the deblur strategies also get side margins.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseAIStrategy
import com.oplus.gallery.photoeditor.editingvvm.ICustomPreviewMargin
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection

/**
 * AI 修图策略
 */
abstract class AIRepairStrategy : BaseAIStrategy() {

    /**
     * Sections that make up this strategy's page, in this order, ending with the AI repair section
     * itself.
     */
    override val sectionSpecs: List<SectionSpec> =
        listOf(
            PageContainerSection.SPEC,
            NotificationSection.SPEC,
            OperatingSection.SPEC,
            PreviewSection.SPEC,
            TransitionSection.SPEC,
            HdrSection.SPEC,
            /**
             * AI 修复分部
             */
            AIRepairSection.SPEC,
        )

    override val isUndoable: Boolean
        get() = false

    override val showDialogWhenCancel: Boolean
        get() = false

    override val isComparable: Boolean = true

    override val isPhotoTouchable: Boolean = true

    override val isPhotoScrollable: Boolean = true

    /**
     * Held as a Lazy so the anonymous margin object is created once, on first access through the
     * delegate below. strategyID is still read on every calculateMargins call, not when the object
     * is created.
     */
    private val customPreviewMarginLazy = lazy {
        object : ICustomPreviewMargin {
            override fun calculateMargins(resources: Resources, appUiConfig: AppUiResponder.AppUiConfig): Rect {
                var top: Int = 0
                var start: Int = 0
                var end: Int = 0
                var bottom: Int = 0

                // Shorthand that resolves a dimension resource to whole pixels.
                val dimen = { id: Int -> resources.getDimensionPixelSize(id) }

                when {
                    // Large screen mode is tested first, so a large screen in landscape still uses
                    // the large dimensions. Start stays 0 in this branch and in the landscape
                    // branch.
                    appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE -> {
                        top = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_large_margin_top)
                        bottom = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_large_margin_bottom)
                        end = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_large_margin_end)
                    }

                    EditorUIConfig.isEditorLandscape(appUiConfig) -> {
                        top = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_landscape_margin_top)
                        bottom = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_landscape_margin_bottom)
                        end = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_landscape_margin_end)
                    }

                    else -> {
                        top = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_margin_top)
                        bottom = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_margin_bottom)
                        // Only the two deblur strategies get side margins in the default layout;
                        // other strategies keep start and end at 0.
                        if (strategyID == R.id.strategy_ai_deblur || strategyID == R.id.strategy_specific_ai_deblur) {
                            start = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_margin_start)
                            end = dimen(R.dimen.picture3d_editor_image_quality_enhance_preview_margin_end)
                        }
                    }
                }
                // The Rect holds margins, not a region: start fills the left slot and end fills
                // the right slot.
                return Rect(start, top, end, bottom)
            }
        }
    }

    override val customPreviewMargin: ICustomPreviewMargin? by customPreviewMarginLazy

    override val isCompareBelowPreview: Boolean = true
}
