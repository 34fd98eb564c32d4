/*
 * Places the watermark view above the default preview area, choosing alignment, height and bottom
 * margin from orientation, screen mode and a tablet flag. As in the title-bar variant, it builds
 * new RelativeLayout params on each call. The callback receives false when the view, context or
 * resources are missing, and true once the params are ready. In every case the bottom margin
 * starts from the negated top margin of the preview area. A device-dependent offset is then added
 * to it.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.RelativeLayout
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

/**
 * Watermark component that places the watermark view above the preview area.
 */
class TransformWatermarkComponent(
    sectionBus: ISectionBus<EditingFragment, EditingVM>,
    layoutInflater: LayoutInflater,
    attachView: (view: View) -> Unit,
    detachView: (view: View) -> Unit
) : BaseWatermarkComponent(sectionBus, layoutInflater, attachView, detachView) {

    override fun updateWatermarkViewPosition(updatePositionResult: (Boolean) -> Unit) {
        val watermarkViewLayout: View = watermarkViewLayout ?: run {
            updatePositionResult(false)
            return
        }
        val context: Context = (sectionBus.hostInstance as EditingFragment).context ?: run {
            updatePositionResult(false)
            return
        }

        val resources: Resources =
            context.resources ?: run {
                updatePositionResult(false)
                return
            }

        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        // This view is looked up in the section bus root view. Its top margin feeds every bottom
        // margin computed below.
        val originImageContainer = sectionBus.rootView.findViewById<RelativeLayout>(R.id.default_preview_area)

        val appUiConfig: AppUiConfig = (sectionBus.hostInstance as EditingFragment).currentAppUiConfig
        val isEditorSmallScreen = appUiConfig.screenMode.current == AppUiResponder.ScreenMode.SMALL
        // In both branches the tablet check is tested before the small-screen check, so a tablet
        // never takes the small-screen values.
        val isTablet = ConfigAbilityWrapper.getBoolean("is_tablet", false, false)

        layoutParams.addRule(RelativeLayout.ABOVE, R.id.default_preview_area)

        // Unlike the title-bar variant, only landscape selects left alignment here, so a large
        // screen in portrait stays centered.
        if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
            // 横屏下，水印靠左
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_watermark_height_landscape)
            layoutParams.leftMargin = computeLeftMarginVerticalAlignWithImage(watermarkViewLayout.width)

            // bottomMargin 是按照横屏 Large 及 Small 状态来确定的，负值往上走
            layoutParams.bottomMargin =
                -((originImageContainer!!.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) + when {
                    // Example: a preview top margin of 120 px with a 24 px offset gives -120 + 24
                    // = -96.
                    isTablet -> resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_tablet_watermark_margin_bottom)
                    isEditorSmallScreen -> resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_small_landscape_watermark_margin_bottom)
                    else -> resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_large_watermark_margin_bottom)
                }
        } else {
            // 竖屏下，水印居中
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_watermark_height)
            layoutParams.leftMargin = 0
            layoutParams.bottomMargin = -((originImageContainer!!.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) + when {
                isTablet -> resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_tablet_watermark_margin_bottom)
                // A small portrait screen gets no offset, so its bottom margin is just the negated
                // preview top margin.
                isEditorSmallScreen -> 0
                else -> resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_large_watermark_margin_bottom)
            }
            // Height and bottom margin are set again per case, in the same order: tablet, then
            // small screen, then everything else with the large height and offset.
            if (isTablet) {
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_tablet_watermark_height)
                // No !! is needed here, because the earlier non-null assertion smart-casts
                // originImageContainer for the rest of the branch.
                layoutParams.bottomMargin = -((originImageContainer.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
                layoutParams.bottomMargin += resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_tablet_watermark_margin_bottom)
            } else if (isEditorSmallScreen) {
                layoutParams.height =
                    resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_watermark_height)
                layoutParams.bottomMargin =  -((originImageContainer.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
            } else {
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_large_watermark_height)
                layoutParams.bottomMargin = -((originImageContainer.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
                layoutParams.bottomMargin += resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_large_watermark_margin_bottom)
            }
        }
        // As in the title-bar variant, success is reported before the params are applied to the
        // view.
        updatePositionResult(true)
        watermarkViewLayout.layoutParams = layoutParams
    }
}
