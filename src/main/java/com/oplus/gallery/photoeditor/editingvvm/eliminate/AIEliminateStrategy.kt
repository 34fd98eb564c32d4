/*
 * Configures the AI eliminate editing mode for the editor framework through overridden properties:
 * identity resources, behaviour flags, the sections to load, the effect pattern and a preview
 * margin. Most values are fixed when the object is built. Only the margin depends on runtime
 * state, and it is computed from the resources and UI config passed in on each call. The margin
 * logic checks large screen mode first, then editor landscape, and otherwise falls back to zero
 * margins.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseAIStrategy
import com.oplus.gallery.photoeditor.editingvvm.EffectPattern
import com.oplus.gallery.photoeditor.editingvvm.ICustomPreviewMargin
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection

/**
 * Open, so a subclass may override any of these values.
 */
open class AIEliminateStrategy : BaseAIStrategy() {
    override val strategyID: Int = R.id.strategy_ai_eliminate
    override val strategyNameRes: Int = R.string.picture3d_editor_text_eliminate_aigc
    override val isComparable: Boolean = true
    override val isUndoable: Boolean = true
    override val showDialogWhenCancel: Boolean = true
    override val isPhotoTouchable: Boolean
        get() = true
    override val isPhotoScrollable: Boolean
        get() = true
    /**
     * EliminateSection.SPEC is the only entry from this package; the others are sections from
     * other editing packages.
     */
    override val sectionSpecs: List<SectionSpec> = listOf(
        PageContainerSection.SPEC,
        NotificationSection.SPEC,
        OperatingSection.SPEC,
        PreviewSection.SPEC,
        TransitionSection.SPEC,
        HdrSection.SPEC,
        EliminateSection.SPEC,
    )
    override val effectPattern: EffectPattern = EffectPattern.MULTI_EFFECT_WITH_CONTEXT
    /**
     * Created on first access and then reused; the object keeps no state, so each calculateMargins
     * call builds a fresh Rect.
     */
    override val customPreviewMargin by lazy {
        object : ICustomPreviewMargin {
            override fun calculateMargins(resources: Resources, appUiConfig: AppUiResponder.AppUiConfig): Rect {
                // Large screen mode takes precedence over landscape: left 0, top 24dp, a negative
                // 12dp right value and a 40dp bottom.
                return if (appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE) {
                    Rect(
                        0,
                        resources.getDimensionPixelSize(R.dimen.photo_editor_margin_24_dp),
                        resources.getDimensionPixelSize(R.dimen.photo_editor_margin_negative_12_dp),
                        resources.getDimensionPixelSize(R.dimen.photo_editor_margin_40_dp),
                    )
                } else if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
                    // Tablet landscape gets a 40dp top. Otherwise a window at least 600dp tall
                    // gets 24dp, so 700dp gives 24dp and 500dp gives 12dp.
                    val topMargin = if (WindowSizeForm.getSizeForm(appUiConfig) == WindowSizeForm.TABLET_LANDSCAPE) {
                        resources.getDimensionPixelOffset(R.dimen.photo_editor_margin_40_dp)
                    } else {
                        // The window height is truncated to an Int before it is converted to dp,
                        // and exactly 600 counts as tall.
                        if (ScreenUtils.run { appUiConfig.windowHeight.current.toInt().toDp } >= 600) {
                            resources.getDimensionPixelOffset(R.dimen.photo_editor_margin_24_dp)
                        } else {
                            resources.getDimensionPixelOffset(R.dimen.photo_editor_margin_12_dp)
                        }
                    }
                    Rect(
                        0,
                        topMargin,
                        resources.getDimensionPixelSize(R.dimen.photo_editor_margin_negative_12_dp),
                        resources.getDimensionPixelSize(R.dimen.photo_editor_margin_40_dp),
                    )
                } else {
                    // Outside large screen mode and editor landscape, no custom margin is applied.
                    Rect(0, 0, 0, 0)
                }
            }
        }
    }
}
