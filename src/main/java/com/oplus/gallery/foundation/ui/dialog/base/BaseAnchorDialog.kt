/*
 * Extends BaseAlertDialog so that a dialog can be attached to an anchor view on middle and large
 * screens, and otherwise shows at the bottom or centred. The Builder holds the anchor, an optional
 * custom view and any explicit gravity and animation style. show picks the effective anchor, lets
 * the builder derive gravity and animation from it, and builds a new dialog every time. update
 * dismisses and rebuilds the dialog when the smallest screen width changed or an anchor is
 * involved, which lets a shown dialog follow a configuration change.
 */
package com.oplus.gallery.foundation.ui.dialog.base

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.annotation.StyleRes
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.setWeight
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.support.appcompat.R

@Suppress("TooManyFunctions")
abstract class BaseAnchorDialog<T>(private val anchorBuilder: Builder<out BaseAnchorDialog<T>>) : BaseAlertDialog<T>(
    anchorBuilder
) {

    companion object {
        private const val TAG = "BaseAnchorDialog"
    }

    /**
     * Read once from the builder, so this instance cannot switch anchoring on or off later.
     */
    private val anchorEnabled: Boolean = anchorBuilder.anchorEnable

    private var anchorView: View? = null

    /**
     * Baseline for the width check in update; it changes only when update sees a different value.
     */
    private var smallestScreenWidth: Int = context.resources.configuration.smallestScreenWidthDp

    /**
     * Show dialog with anchor view
     */
    override fun show(): T {
        ThreadUtils.assertInMainThread()
        // 中大屏才允许展示成锚点弹窗
        val currentAnchorView = anchorBuilder.srcAnchorView?.run {
            if (ScreenUtils.isMiddleAndLargeScreenWidth(this@BaseAnchorDialog.context)) {
                this
            } else {
                null
            }
        }
        anchorView = currentAnchorView
        anchorBuilder.setWindowGravityAndAnim(currentAnchorView)
        onBeforeShow(currentAnchorView)
        // Unlike the base show, this always builds a new dialog instead of showing realDialog
        // again, and it has no activity-state check or try/catch.
        realDialog = anchorBuilder.showInternal(currentAnchorView)
        // Android 14 及以上为窗口添加绘制系统栏背景的标志
        if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            realDialog?.window?.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // Only applies when the builder was given a custom view through setView.
        anchorBuilder.customView?.run {
            this@BaseAnchorDialog.findViewById<View>(androidx.preference.R.id.customPanel)?.run {
                setWeight(1f)
            }
        }
        onAfterShow()
        return this as T
    }

    open fun onBeforeShow(anchorView: View?) {}

    /**
     * Re-show the dialog with the current anchor if the screen width or anchor changed
     */
    fun update(): Boolean {
        return update(anchorBuilder.srcAnchorView)
    }

    /**
     * A null gravity or animStyle clears any earlier explicit value, so setWindowGravityAndAnim
     * derives the default again.
     */
    fun update(
        anchorView: View?,
        gravity: Int? = null,
        animStyle: Int? = null
    ):
            Boolean {

        // If the dialog is not showing or anchoring is disabled, nothing is rebuilt. Example:
        // smallest width goes from 600 to 400 dp, so isChanged is true and the dialog is rebuilt;
        // with the same width, no new anchor and no previous anchor, the result is false.
        val needUpdate = if (anchorEnabled && isShowing) {
            val sw = context.resources.configuration.smallestScreenWidthDp
            GLog.d(TAG, "isScreenChanged sw pre=${smallestScreenWidth},cur:$sw")
            val isChanged = smallestScreenWidth != sw
            if (isChanged) {
                // update sw
                smallestScreenWidth = sw
            }
            val inAnchor = if (anchorView != null && ScreenUtils.isMiddleAndLargeScreenWidth(
                    context
                )
            ) {
                anchorView
            } else {
                null
            }
            // A previous anchor alone also forces a rebuild, so a dialog that was anchored can
            // leave the anchored layout when the new anchor is null.
            isChanged || inAnchor != null || this.anchorView != null
        } else {
            false
        }
        if (needUpdate) {
            //close showAnim
            window?.setWindowAnimations(0)
            // The custom view is detached from the old dialog so that the new dialog can take it,
            // since a View can have only one parent.
            anchorBuilder.customView?.run {
                (parent as? ViewGroup)?.removeView(this)
            }
            dismiss()
            // Builder state must be set before show, because show reads it to choose gravity,
            // animation and anchor.
            anchorBuilder.setWindowGravity(gravity)
            anchorBuilder.setWindowAnimStyle(animStyle)
            // The builder drops the view again when anchorEnable is false.
            anchorBuilder.setAnchorView(anchorView)
            show()
            return true
        } else {
            GLog.d(TAG, "update: false")
            return false
        }
    }

    abstract class Builder<T : BaseAnchorDialog<*>>(context: Context, @StyleRes style: Int) :
        BaseBuilder<T>(context, style) {

        internal val srcAnchorView: View?
            get() = _srcAnchorView

        internal val customView: View?
            get() = _customView

        private var windowGravity: Int? = null

        private var windowAnimStyle: Int? = null

        private var _srcAnchorView: View? = null

        private var _customView: View? = null

        fun setAnchorView(view: View?): Builder<T> {
            GLog.d(TAG, "setAnchorView src:${srcAnchorView},set:${view}")
            _srcAnchorView = if (anchorEnable) {
                view
            } else {
                null
            }
            return this
        }

        fun setWindowGravity(gravity: Int?): Builder<T> {
            windowGravity = gravity
            return this
        }

        fun setWindowAnimStyle(animStyle: Int?): Builder<T> {
            windowAnimStyle = animStyle
            return this
        }

        /**
         * False in this base builder, so anchor positioning happens only in builders that override
         * it.
         */
        internal open val anchorEnable: Boolean
            get() = false

        /**
         * Only a null windowGravity or windowAnimStyle is replaced. Example with anchoring enabled
         * on a large screen: an anchor gives TOP|LEFT with the popup-list animation; no anchor
         * gives centre with the alpha animation. On a small screen, or with anchoring disabled, it
         * gives BOTTOM with the plain dialog animation.
         */
        internal fun setWindowGravityAndAnim(anchorView: View?) {
            // 如果没有设定重心，则设定默认值
            val showGravity = windowGravity ?: if (anchorEnable) {
                if (ScreenUtils.isMiddleAndLargeScreenWidth(context)) {
                    if (anchorView != null) {
                        Gravity.TOP or Gravity.LEFT
                    } else {
                        Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    }
                } else {
                    Gravity.BOTTOM
                }
            } else {
                Gravity.BOTTOM
            }
            realBuilder.setWindowGravity(showGravity)

            realBuilder.setWindowAnimStyle(
                // 如果没有设定动画，则设定默认值，
                // 中大屏居中的弹窗默认以透明度动画展示
                windowAnimStyle ?: if (anchorEnable) {
                    if (ScreenUtils.isMiddleAndLargeScreenWidth(context)) {
                        if (anchorView != null) {
                            R.style.Animation_COUI_PopupListWindow
                        } else {
                            R.style.Animation_COUI_Dialog_Alpha
                        }
                    } else {
                        R.style.Animation_COUI_Dialog
                    }
                } else {
                    R.style.Animation_COUI_Dialog
                }
            )
        }

        /**
         * Kept here as well, so that show and update can find or detach the view after the dialog
         * is built.
         */
        fun setView(customView: View?): Builder<T> {
            _customView = customView
            realBuilder.setView(customView)
            return this
        }
    }
}
