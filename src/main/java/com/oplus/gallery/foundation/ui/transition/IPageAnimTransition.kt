/*
 * Contract for a page transition that drives progress between two values, reports each step to one
 * listener, and can be cancelled while it runs.
 */
package com.oplus.gallery.foundation.ui.transition

import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

interface IPageAnimTransition<Value> {

    /**
     * 执行动画
     * 支持多次播放，会根据startProgress和endProgress自动分配进度
     *
     * @param startProgress 进度起始值
     * @param endProgress 进度结束值
     */
    fun doTransition(startProgress: Float = 0f, endProgress: Float = 1f, params: AnimationKeyParams<Value>)

    /**
     * 设置动画监听器
     */
    fun setAnimTransitionListener(listener: IPageAnimListener<Value>?)

    /**
     * 取消动画
     */
    fun cancelAnimate()
}
