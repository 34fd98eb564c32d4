package com.oplus.gallery.foundation.ui.systembar.toolbar

import androidx.annotation.MainThread

/**
 * 动画驱动类，用于控制动画执行
 *
 * 扩展了 IProgressChanger，用于进行动画进度的监察。
 *
 */
interface IAnimationDriver<T> : IProgressChanger<T> {

    /**
     * 启动动画控制
     *
     * @param target 目标状态值
     * @param cancelCurrently 是否忽略当前状态直接进行动画播放
     */
    @MainThread
    fun start(target: T, cancelCurrently: Boolean = true)

    /**
     * 停止动画并且结束逻辑
     *
     */
    @MainThread
    fun cancel()
}
