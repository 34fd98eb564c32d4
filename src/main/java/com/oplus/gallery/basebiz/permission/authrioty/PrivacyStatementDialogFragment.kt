/*
 * Shows the privacy statement as a panel dialog whose only content is a lazily created
 * PrivacyStatementContentFragment, wrapped in a PanelFragment during onCreate. The dialog cannot
 * be dismissed by touching outside, pulled up or dragged, and the panel's drag handle is hidden.
 * Its height is recomputed from the current window height at creation and again on every app UI
 * state change. Dismissal is skipped when the host activity is finishing or destroyed, or no
 * fragment manager is attached.
 */
package com.oplus.gallery.basebiz.permission.authrioty

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.oplus.aiunit.vision.CancelDispatcher
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.support.panel.R as panelR

@RouterNormal(path = "router://main/privacy_statement_fragment")
class PrivacyStatementDialogFragment : PanelDialog() {
    /**
     * Lazy holder, so the click-listener setter and onCreate share one content fragment instance
     * whichever runs first.
     */
    internal val contentFragment = lazy {
        PrivacyStatementContentFragment()
    }

    /**
     * Middle screens subtract the vertical margin twice; other screens subtract it once and cap at
     * the panel's maximum height. With a window height of 2000 and a margin of 40, a middle screen
     * gets 1920, and any other screen gets min(1960, max height).
     */
    fun updateHeight(config: AppUiConfig) {
        // A detached dialog has no context, so the resize is skipped.
        val context: Context = context ?: return
        val height = config.windowHeight.current
        val panelHeight = if (ScreenUtils.isMiddleScreenWidthAndHeight(context)) {
            height - context.resources.getDimensionPixelSize(R.dimen.privacy_content_vertical_margin_screen) * 2
        } else {
            minOf(
                height - context.resources.getDimensionPixelSize(R.dimen.privacy_content_vertical_margin_screen),
                context.resources.getDimensionPixelOffset(panelR.dimen.coui_panel_max_height)
            )
        }
        setHeight(panelHeight)
    }

    val statementContentFragment: PrivacyStatementContentFragment
        get() = contentFragment.value

    override fun dismiss() {
        GLog.d(TAG, "dismiss.")
        val activity: Activity? = activity
        // A null activity does not return here; it falls through to the fragment manager check.
        if (activity != null && (activity.isDestroyed || activity.isFinishing)) {
            GLog.d(TAG, "dismiss, activity is destroyed or finish")
            return
        }
        val fragmentManager = fragmentManager
        if (fragmentManager == null) {
            GLog.d(TAG, "dismiss, fragmentManager is null")
            return
        }
        super.dismiss()
    }

    override fun onAppUiStateChanged(uiConfig: AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        updateHeight(uiConfig)
    }

    /**
     * The content fragment is created here if no listener was set earlier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelableOnTouchOutside(false)
        setCanPullUp(false)
        setDraggable(false)
        val builder = PanelFragment.Builder()
        val panelFragment = builder.setContentFragment(statementContentFragment).create()
        panelFragment.setDragViewVisibility(View.GONE)
        setOnCancelListener(CancelDispatcher(this, 2))
        setPanelFragment(panelFragment)
        // With no responder, no initial height is set; the next UI state change sizes the panel.
        appUiResponder?.let { updateHeight(it.getCurrentAppUiConfig()) }
    }

    /**
     * 设置隐私条款内容的点击事件
     * @param listener 点击事件监听器
     */
    fun setStatementContentClickListener(listener: PrivacyStatementContentFragment.OnStatementContentClickListener) {
        // Reading statementContentFragment forces its creation, so a listener set before onCreate
        // reaches the instance that onCreate later wraps.
        GLog.d(TAG) { "setStatementContentClickListener" }
        statementContentFragment.setStatementContentClickListener(listener)
    }

    companion object {
        private const val TAG = "PrivacyStatementDialogFragment"
    }
}
