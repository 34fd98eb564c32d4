/*
 * Manages the guide tips overlay: a layout whose tips button forwards clicks to
 * optionalAttachView. ensureComponentView inflates the layout without a parent and attaches it
 * through attachView. It disables the button, installs RelativeLayout params chosen from the
 * host's current UI configuration, and starts a fade-in. Visibility is applied to the root view,
 * while enable state lives on the button. updateViewPosition reposts the same layout-param
 * computation whenever the host layout changes. destroy detaches and clears the root view.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

/**
 * 超清增强引导小圆点ui管理
 *
 * @param sectionBus template bus of editing
 * @param layoutInflater layoutInflater for ui creation
 * @param attachView method to attach view as child of main view of editing
 * @param detachView method to detach view from main view of editing
 */
class EnhancerGuideInteractiveComponent(
    private val sectionBus: ISectionBus<EditingFragment, EditingVM>,
    private val layoutInflater: LayoutInflater,
    private val attachView: (View) -> Unit,
    private val detachView: (View) -> Unit,
    internal val optionalAttachView: ((View) -> Unit)? = null
) : BaseGuideInteractiveComponent() {
    /**
     * Root of the inflated layout; destroy clears it, after which updateViewPosition does nothing.
     */
    private var interactiveView: View? = null
    /**
     * Drives isEnable and hasContent. destroy leaves it set, so hasContent() stays true after
     * destroy.
     */
    private var tipsButton: ImageButton? = null

    override fun ensureComponentView() {
        // Inflated with a null parent, so the root's XML layout attributes are dropped;
        // updateInteractiveViewPosition installs new params. There is no existing-view check here,
        // so each call inflates, attaches and stores a new view.
        val inflateView = layoutInflater.inflate(
            R.layout.picture3d_editor_tips_interactive_view, null, false
        )
        interactiveView = inflateView
        attachView.invoke(inflateView)

        tipsButton = inflateView.findViewById<ImageButton>(R.id.tips_button)?.apply {
            // A disabled button fires no clicks until setEnable(true). A click passes the button
            // itself to optionalAttachView and does nothing when that is null.
            isEnabled = false
            setOnClickListener { clickView: View ->
                optionalAttachView?.invoke(clickView)
            }
        }

        // Called directly rather than posted, because the params depend only on resources and the
        // host configuration.
        updateInteractiveViewPosition()

        // Started last, once the view is attached and its layout params are set.
        EditorAnimationUtils.startAlphaAnimation(
            inflateView, true,
            133,
            217,
            AnimationHelper.PHOTO_ALPHA_INTERPOLATOR, null
        )
    }

    override fun setVisible(visible: Boolean) {
        interactiveView?.isVisible = visible
    }

    /**
     * Acts on the button, not the root, so setVisible and setEnable affect different views.
     */
    override fun setEnable(enable: Boolean) {
        tipsButton?.isEnabled = enable
    }

    override fun updateViewPosition() {
        interactiveView?.post(::updateInteractiveViewPosition)
    }

    override fun isVisible(): Boolean = (interactiveView?.isVisible ?: false)

    override fun isEnable(): Boolean = (tipsButton?.isEnabled ?: false)

    override fun hasContent(): Boolean = (tipsButton != null)

    override fun destroy() {
        interactiveView?.run {
            detachView.invoke(this)
        }
        interactiveView = null
    }

    internal fun updateInteractiveViewPosition() {
        // Logs and returns when called before ensureComponentView or after destroy.
        val interactiveView = interactiveView ?: run {
            GLog.w(TAG, "[updateInteractiveViewPosition] interactiveView is null, skip update.")
            return
        }
        val resources = interactiveView.resources
        val appUiConfig = sectionBus.hostInstance.currentAppUiConfig
        // Fresh params each time, so anchor rules from a previous configuration never carry over.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // All three conditions must hold. For example, a small screen in landscape whose size form
        // is TABLET_LANDSCAPE takes the else branch.
        val isFoldLandscape = appUiConfig.screenMode.current == AppUiResponder.ScreenMode.SMALL
                && appUiConfig.orientation.current == Configuration.ORIENTATION_LANDSCAPE
                && WindowSizeForm.getSizeForm(appUiConfig) != WindowSizeForm.TABLET_LANDSCAPE

        if (isFoldLandscape) {
            // Pins the tips to the end edge of the preview area, using the small-landscape
            // margins.
            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.default_preview_area)
            layoutParams.marginEnd = resources.getDimensionPixelSize(
                R.dimen.picture3d_editor_image_quality_enhancer_tips_margin_end_small_landscape
            )
            layoutParams.topMargin = resources.getDimensionPixelSize(
                R.dimen.picture3d_editor_image_quality_enhance_tips_margin_top_small_landscape
            )
        } else {
            layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.picture3d_tips_margin_end)
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.picture3d_tips_interactive_margin_top)

            // In editor landscape the tips align with the toolbar container's end; otherwise they
            // align with the parent's end.
            if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
                layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.toolbar_container)
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
        }
        // Setting new params makes the view lay out again with the chosen rules and margins.
        interactiveView.layoutParams = layoutParams
    }

    companion object {
        private const val TAG = "EnhancerGuideInteractiveComponent"
    }
}
