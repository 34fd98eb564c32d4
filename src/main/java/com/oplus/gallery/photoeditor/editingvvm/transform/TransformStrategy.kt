/*
 * Configures the rotate-and-clip editing page: its id, page level, name resource, the sections it
 * builds and its effect pattern. It enables photo touch and scroll, and disables the safe preview
 * margin, the cancel dialog and comparison. Its custom preview margin is worked out from resources
 * and the current window state. Horizontal margins apply only in portrait. Top and bottom margins
 * depend on orientation and on whether the window is tall enough. The margin object is created
 * lazily on first access and reused after that.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EffectPattern
import com.oplus.gallery.photoeditor.editingvvm.ICustomPreviewMargin
import com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection

/**
 * 裁剪类效果编辑策略模式类
 *
 * 该类继承自IEditingStrategy，定义了裁剪类效果的编辑策略模式，包括策略ID、策略类型、策略名称资源、预览区域安全边距等配置。
 */
class TransformStrategy : IEditingStrategy {
    override val strategyID: Int get() = R.id.strategy_transform

    override val pageLevel: Int get() = 1

    /**
     * Unlike the getter-backed properties, this list is built once for each strategy instance.
     */
    override val sectionSpecs: List<SectionSpec> = listOf(
        PageContainerSection.SPEC,
        NotificationSection.SPEC,
        OperatingSection.SPEC,
        PreviewSection.SPEC,
        TransitionSection.SPEC,
        HdrSection.SPEC,
        TransformSection.SPEC,
    )

    override val effectPattern: EffectPattern get() = EffectPattern.MULTI_EFFECT_WITH_CONTEXT

    override val strategyNameRes: Int get() = R.string.picture3d_editor_text_rotate_clip

    override val isPhotoTouchable: Boolean get() = true

    override val isPhotoScrollable: Boolean get() = true

    override val safeMarginWhenPreview: Boolean get() = false

    override val showDialogWhenCancel: Boolean get() = false

    override val isComparable: Boolean get() = false

    override val customPreviewMargin: ICustomPreviewMargin? by lazy {
        object : ICustomPreviewMargin {
            override fun calculateMargins(resources: Resources, appUiConfig: AppUiResponder.AppUiConfig): Rect {
                val isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
                // 横向边距
                val horizontalMiddleMargin = if (!isLandscape) {
                    resources.getDimensionPixelSize(R.dimen.picture3d_preview_area_common_horizontal_margin)
                } else {
                    0
                }
                // 纵向上下边框
                val isWindowHeightEnough = appUiConfig.isInMultiWindow.current.not() ||
                    appUiConfig.windowHeight.current >= EditorUIConfig.windowHeightDividedBy8
                // The window counts as tall enough when it is not in multi-window, or when its
                // height reaches EditorUIConfig.windowHeightDividedBy8. For example, a full-screen
                // portrait window takes the safe-margin top dimension, while a short multi-window
                // portrait window falls through to the plain top margin.
                val topMiddleMargin = when {
                    isWindowHeightEnough && isLandscape.not() -> resources.getDimensionPixelSize(R.dimen.picture3d_editor_preview_margin_with_safe_margin_top)

                    // Landscape uses its own top margin whatever the window height.
                    isLandscape -> resources.getDimensionPixelSize(R.dimen.picture3d_editor_preview_margin_top_landscape)

                    else -> resources.getDimensionPixelSize(R.dimen.picture3d_editor_preview_margin_top)
                }
                // Only a tall-enough landscape window gets the landscape bottom margin. Portrait
                // and short landscape windows both resolve to the toolbar container top margin.
                val bottomMiddleMargin = when {
                    isWindowHeightEnough && isLandscape -> R.dimen.picture3d_editor_preview_margin_bottom_landscape
                    isLandscape.not() -> R.dimen.picture3d_editor_toolbar_container_margin_top
                    else -> R.dimen.picture3d_editor_toolbar_container_margin_top
                }.let { dimenRes ->
                    resources.getDimensionPixelSize(dimenRes)
                }

                // The same horizontal value goes on both sides, giving a symmetric Rect in left,
                // top, right, bottom order.
                return Rect(
                    horizontalMiddleMargin,
                    topMiddleMargin,
                    horizontalMiddleMargin,
                    bottomMiddleMargin,
                )
            }
        }
    }
}
