/*
 * Declares the display ability: callers get the default and secondary displays and their corner
 * radii, read the fold state, request a dual-display status, and register or unregister observers
 * for fold changes. Every query returns a nullable value, so an implementation can answer null.
 * FoldMode and DualDisplayStatus are closed sets of states.
 */
package com.oplus.gallery.framework.abilities.hardware

import android.content.Context
import android.view.Display

/**
 * 屏幕操作
 */
interface IDisplay {
    /**
     * 获取默认display
     */
    fun getDefaultDisplay(): Display?

    /**
     * 获取双屏display
     */
    fun getSecondaryDisplay(): Display?

    /**
     * 获取不同屏幕的圆角半径
     */
    fun getDisplayCornerRadius(context: Context): Float?

    /**
     * 获取副屏圆角半径
     */
    fun getSecondaryDisplayCornerRadius(): Float?

    /**
     * 获取主屏圆角半径
     */
    fun getDefaultDisplayCornerRadius(): Float?

    /**
     * 获取折叠屏状态
     */
    fun getFoldMode(): FoldMode?

    /**
     * 注册折叠屏状态回调
     */
    fun registerFoldModeObserver(observer: FoldModeObserver)

    /**
     * 反注册折叠屏状态回调
     */
    fun unregisterFoldModeObserver(observer: FoldModeObserver)


    /**
     * A single-method interface, so a Kotlin lambda can be passed where a FoldModeObserver is
     * expected.
     */
    fun interface FoldModeObserver {
        fun onFoldModeChanged(foldMode: FoldMode)
    }

    /**
     * Sealed with three singleton objects, so a when over FoldMode is exhaustive without an else
     * branch and each state compares by identity.
     */
    sealed class FoldMode {
        /**
         * 不支持
         */
        object NotSupported : FoldMode()

        /**
         * 打开
         */
        object Opened : FoldMode()

        /**
         * 关闭
         */
        object Closed : FoldMode()
    }

    /**
     * 请求双屏显示状态
     */
    fun requestDualDisplayStatus(status: DualDisplayStatus): Boolean?

    /**
     * 双屏显示状态
     */
    enum class DualDisplayStatus {
        /**
         * 默认
         */
        DEFAULT,

        /**
         * 双屏开启
         */
        DUAL_ON,

        /**
         * 副屏开启
         */
        SEC_ON,
    }

}
