/*
 * Combines the slide callbacks and the state callbacks with no-op defaults, so an implementer
 * overrides only the events it needs.
 */
package com.oplus.gallery.basebiz.sidepane

/**
 * 侧边栏状态监听器
 *
 * @see ISidePaneSlideListener
 * @see ISidePaneStateListener
 */
interface ISidePaneListener : ISidePaneSlideListener, ISidePaneStateListener {

    override fun onSidePaneSlideStart(newState: SidePaneState) = Unit

    override fun onSidePaneSliding(newState: SidePaneState, slideOffset: Float) = Unit

    override fun onSidePaneSlideEnd(newState: SidePaneState) = Unit

    override fun onSidePaneStateChanged(newState: SidePaneState, oldState: SidePaneState) = Unit
}
