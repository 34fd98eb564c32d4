/*
 * Shows alert dialogs whose window gravity and animation are settled only when they are shown. The
 * Builder keeps an optional gravity, animation style and custom view. show() fills in any missing
 * values from the screen size, then builds the underlying dialog. update() compares the recorded
 * smallest screen width with the current one. If the dialog is showing and the width has changed,
 * it rebuilds the dialog through the same builder with the new values.
 */
package com.oplus.gallery.foundation.ui.dialog.base

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.setWeight

/**
 * 可变方向Dialog
 */
abstract class BaseGravityDialog<T>(gravityBuilder: Builder<out BaseGravityDialog<T>>) : BaseAlertDialog<T>(gravityBuilder) {

    companion object {
        private const val TAG = "BaseGravityDialog"
    }

    private val builder4: Builder<out BaseGravityDialog<T>> = gravityBuilder
    /**
     * This is recorded at construction and refreshed by each update() call made while showing.
     * Rotation swaps width and height but keeps the smallest width, so a plain rotation does not
     * count as a change.
     */
    private var smallestScreenWidthDp: Int = context.resources.configuration.smallestScreenWidthDp

    override fun show(): T {
        val activity = builder4.context as? Activity
        // If the context is an Activity that is finishing or destroyed, no window is created and
        // the dialog is returned unshown. A non-Activity context skips this check.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            GLog.w(TAG, "show: activity is destroyed")
            return this as T
        }
        // This must run before showInternal() so the defaulted gravity and animation reach the
        // real builder before the dialog is built.
        builder4.setWindowGravityAndAnim()

        realDialog = builder4.showInternal()
        if (builder4.customView != null) {
            // 默认要铺满左右
            findViewById<View>(androidx.preference.R.id.customPanel)?.setWeight(1f)
        }
        return this as T
    }

    /**
     * 更新Dialog
     *
     * @param gravity   [Gravity]
     * @param anim      动画
     */
    fun update(gravity: Int? = null, @StyleRes anim: Int? = null): Boolean {
        // A dialog that is not showing always reports no change, and its recorded width is left as
        // it was.
        val isScreenChanged = if (!isShowing) {
            false
        } else {
            val currentSmallestScreenWidthDp = context.resources.configuration.smallestScreenWidthDp
            GLog.d(TAG, "isScreenChanged sw pre=$smallestScreenWidthDp,cur:$currentSmallestScreenWidthDp")

            (smallestScreenWidthDp != currentSmallestScreenWidthDp).also {
                smallestScreenWidthDp = currentSmallestScreenWidthDp
            }
        }
        // The same custom View instance is attached again by show(). It is detached from its old
        // parent first because an Android View can have only one parent.
        if (isScreenChanged) {
            window?.setWindowAnimations(0) // 销毁时不需要动画
            // 从父布局移除自定义View
            (builder4.customView?.parent as? ViewGroup)?.removeView(builder4.customView)

            dismiss()
            // Null arguments clear earlier values, so the screen-based defaults apply again. For
            // example, update() with no arguments on a middle or large screen gives CENTER.
            builder4.setWindowGravity(gravity)
            builder4.setWindowAnimStyle(anim)
            show()
        } else {
            GLog.d(TAG, "update: false")
        }

        return isScreenChanged
    }

    abstract class Builder<T : BaseGravityDialog<*>>(context: Context, @StyleRes theme: Int) : BaseBuilder<T>(context, theme) {

        /**
         * Null means the value is chosen from the screen size in setWindowGravityAndAnim.
         */
        internal var windowGravity: Int? = null
        internal var windowAnimStyle: Int? = null

        /**
         * This is kept so update() can detach the view and reuse it when rebuilding.
         */
        internal var customView: View? = null

        /**
         * 设置自定义[View]
         */
        fun setView(view: View?) = this.apply {
            customView = view
            realBuilder.setView(view)
        }

        /**
         * 设置Window动画
         */
        fun setWindowAnimStyle(@StyleRes anim: Int?) = this.apply { windowAnimStyle = anim }

        /**
         * 设置Window显示方向
         *
         * @param gravity 默认上下居中下浮
         *
         * @see android.view.Gravity.TOP
         * @see android.view.Gravity.BOTTOM
         * @see android.view.Gravity.LEFT
         * @see android.view.Gravity.RIGHT
         * @see android.view.Gravity.CENTER
         * @see android.view.Gravity.CENTER_HORIZONTAL
         * @see android.view.Gravity.CENTER_VERTICAL
         */
        fun setWindowGravity(gravity: Int?) = this.apply { windowGravity = gravity }

        /**
         * 设置Window动画和方向
         */
        internal fun setWindowGravityAndAnim() {
            // An explicitly set gravity always wins. Without one, a middle or large screen gets
            // CENTER and any other screen gets BOTTOM.
            val gravity = this.windowGravity
                // 中大屏设备时，Dialog会垂直居中显示，否则为底部显示
                ?: if (ScreenUtils.isMiddleAndLargeScreen(context)) Gravity.CENTER else Gravity.BOTTOM
            realBuilder.setWindowGravity(gravity)

            // The animation is chosen independently of the gravity, so a custom gravity can still
            // get the screen-based default animation.
            val windowAnimStyle = this.windowAnimStyle
                // 中大屏设备时，Dialog使用中屏动画，否则使用小屏动画
                ?: if (ScreenUtils.isMiddleAndLargeScreen(context)) {
                    com.support.appcompat.R.style.Animation_COUI_Dialog_Alpha
                } else {
                    com.support.appcompat.R.style.Animation_COUI_Dialog
                }
            realBuilder.setWindowAnimStyle(windowAnimStyle)
        }
    }
}
