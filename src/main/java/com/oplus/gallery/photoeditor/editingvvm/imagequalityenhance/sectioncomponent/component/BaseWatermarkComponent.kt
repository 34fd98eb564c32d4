/*
 * Abstract base for a single watermark layout that is inflated into the editor UI framework and
 * given a hint string chosen from ConfigAbilityWrapper brand and region flags. Positioning is left
 * to subclasses through updateWatermarkViewPosition. ensureComponentView inflates the layout once
 * and attaches it as INVISIBLE, then calls updateViewPosition. That call posts the subclass layout
 * step and afterwards re-applies visibility from the view's current state.
 * computeLeftMarginVerticalAlignWithImage helps subclasses centre the watermark horizontally over
 * the preview area. destroy detaches the layout but keeps the reference.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.ISectionViewComponent
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView

abstract class BaseWatermarkComponent(
    val sectionBus: ISectionBus<EditingFragment, EditingVM>,
    val layoutInflater: LayoutInflater,
    val attachView: (View) -> Unit,
    val detachView: (View) -> Unit,
) : ISectionViewComponent {

    /**
     * Set once the layout is inflated; this class never resets it to null.
     */
    var watermarkViewLayout: View? = null

    override fun updateViewPosition() {
        // The finish action ignores its Boolean argument and maps the current isVisible() to
        // VISIBLE or GONE. A freshly inflated, INVISIBLE watermark therefore becomes GONE until
        // setVisible(true) is called.
        watermarkViewLayout?.post {
            updateWatermarkViewPosition { _ ->
                watermarkViewLayout?.visibility = if (isVisible()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun isVisible(): Boolean = (watermarkViewLayout?.isVisible ?: false)

    override fun isEnable(): Boolean = (watermarkViewLayout?.isEnabled ?: false)

    override fun setVisible(visible: Boolean) {
        watermarkViewLayout?.isVisible = visible
    }

    override fun setEnable(enable: Boolean) {
        watermarkViewLayout?.isEnabled = enable
    }

    override fun ensureComponentView() {
        if (watermarkViewLayout != null) {
            return
        }
        val context = sectionBus.hostInstance.context
        // With a null context nothing is inflated and watermarkViewLayout stays null, so a later
        // call can try again.
        context?.run {
            val rootView = sectionBus.rootView
            val parent = rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
            // With attachToRoot false, the parent only supplies layout params; attachView does the
            // actual adding.
            val inflateView = layoutInflater.inflate(
                R.layout.picture3d_editor_image_quality_enhance_watermark_view, parent, false
            )
            inflateView.visibility = View.INVISIBLE
            attachView.invoke(inflateView)
            watermarkViewLayout = inflateView
            val textView: SuitableSizeTextView? =
                watermarkViewLayout?.findViewById(R.id.editor_image_quality_enhance_watermark_tv)
            // The flags are checked in order. The oneplus flag wins over the oppo flag, and within
            // oneplus the region_cn flag picks the first string. Any other combination falls back
            // to the same string as the oppo branch.
            val watermarkStringInner = when {
                ConfigAbilityWrapper.getBoolean("is_oneplus_brand") -> {
                    if (ConfigAbilityWrapper.getBoolean("is_region_cn")) {
                        getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oneplus)
                    } else {
                        getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oneplus_new)
                    }
                }

                ConfigAbilityWrapper.getBoolean("is_oppo_brand") ->
                    getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oppo)

                else ->
                    getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oppo)
            }
            // The string is parsed as HTML, so markup in the resource is shown as styled text.
            textView?.text = Html.fromHtml(watermarkStringInner, Html.FROM_HTML_MODE_LEGACY)
            // Positions the new view; because it is still INVISIBLE at this point, it ends up
            // GONE.
            updateViewPosition()
        }
    }

    override fun hasContent(): Boolean {
        return (watermarkViewLayout != null)
    }

    /**
     * Only detaches the layout. The reference stays set, so hasContent() remains true and
     * ensureComponentView will not inflate again.
     */
    override fun destroy() {
        watermarkViewLayout?.run {
            detachView.invoke(this)
        }
    }

    /**
     * The visibility update in updateViewPosition runs only if the implementation invokes
     * finishAction.
     */
    abstract fun updateWatermarkViewPosition(finishAction: (Boolean) -> Unit)

    /**
     * Example: preview left 100 and right 1100 give centre 600; a width of 300 then yields 600 -
     * 150 = 450. Integer division drops odd halves.
     */
    fun computeLeftMarginVerticalAlignWithImage(width: Int): Int {
        val previewFrame: View = sectionBus.rootView.findViewById(R.id.default_preview_area)
        val imageCenterH: Int = (previewFrame.left + previewFrame.right) / 2
        val leftBaseMargin = imageCenterH - width / 2
        return leftBaseMargin
    }
}
