package com.oplus.gallery.basebiz.sidepane

/**
 * 侧边栏滑动状态变化监听器
 */
interface ISidePaneSlideListener {

    /**
    * 开始侧边栏滑动
    *
    * @param newState 新的侧边栏状态
    */
    fun onSidePaneSlideStart(newState: SidePaneState) = Unit

    /**
     * 侧边栏正在滑动中，会持续分发slideOffset值
     *
     * @param newState    新的侧边栏状态
     * @param slideOffset 滑动百分比
     */
    fun onSidePaneSliding(newState: SidePaneState, slideOffset: Float) = Unit

    /**
     * 侧边栏滑动结束
     *
     * @param newState 新的侧边栏状态
     */
    fun onSidePaneSlideEnd(newState: SidePaneState) = Unit
}
