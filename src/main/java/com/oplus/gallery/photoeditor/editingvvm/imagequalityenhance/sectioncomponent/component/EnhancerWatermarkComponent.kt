/*
 * Places the image-quality-enhance watermark view directly above the title bar container, building
 * new RelativeLayout params on each call. If the watermark view, the host fragment's context or
 * its resources are unavailable, the callback receives false and the view keeps its current
 * layout. Otherwise the callback receives true and the new params are applied. Landscape or
 * large-screen layouts left-align the watermark. All other layouts center it and pull it down over
 * the title bar's top padding.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

/**
 * Watermark component that places the watermark view above the title bar container.
 */
class EnhancerWatermarkComponent(
    sectionBus: ISectionBus<EditingFragment, EditingVM>,
    layoutInflater: LayoutInflater,
    attachView: (view: View) -> Unit,
    detachView: (view: View) -> Unit
) : BaseWatermarkComponent(sectionBus, layoutInflater, attachView, detachView) {

    /**
     * The result goes out through the callback, not a return value, so each exit path calls it
     * exactly once. Each early return below passes false.
     */
    override fun updateWatermarkViewPosition(updatePositionResult: (Boolean) -> Unit) {
        val watermarkViewLayout: View = watermarkViewLayout ?: run {
            updatePositionResult(false)
            return
        }
        val context: Context = (sectionBus.hostInstance as EditingFragment).context ?: run {
            updatePositionResult(false)
            return
        }
        val resources: Resources = context.resources ?: run {
            updatePositionResult(false)
            return
        }
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The vertical anchor is the same in both branches. Only horizontal alignment, height
            // and bottom margin differ per branch below.
            addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
        }

        val appUiConfig: AppUiConfig = (sectionBus.hostInstance as EditingFragment).currentAppUiConfig
        val isEditorLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
        // Either condition alone selects the left-aligned layout, so a large screen in portrait
        // takes the same path as landscape.
        val isEditorLargeScreen = appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE

        if (isEditorLandscape || isEditorLargeScreen) {
            // 横屏或Large状态下，水印靠左
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            // The margin comes from the base-class helper, which is given the watermark view's
            // current width. Before the view's first layout pass, that width is 0.
            layoutParams.leftMargin = computeLeftMarginVerticalAlignWithImage(watermarkViewLayout.width)
            layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_watermark_height_landscape)
            layoutParams.bottomMargin = 0
        } else {
            // 竖屏下，水印居中
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.leftMargin = 0
            layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_watermark_height)
            // The bottom margin is the negated top padding of the title bar, so 30 px of padding
            // gives a margin of -30.
            layoutParams.bottomMargin =
                -(sectionBus.rootView.findViewById<RelativeLayout>(R.id.title_bar_container)).paddingTop
        }
        // The callback fires before the new params are assigned, so a listener that reads the
        // view's layout params synchronously still sees the previous ones.
        updatePositionResult(true)
        watermarkViewLayout.layoutParams = layoutParams
    }
}
