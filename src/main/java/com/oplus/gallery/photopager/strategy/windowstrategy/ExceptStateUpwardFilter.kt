/*
 * Event predicate that accepts only upward transitions whose target state is above the expected
 * node's state.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

/**
 * 匹配目标状态高于期望状态的上升事件
 *
 * @property exceptState 期望的状态
 */
internal class ExceptStateUpwardFilter(private val exceptState: WindowStateMachine.SlotStateNode) : (WindowStateEvent) -> Boolean {

    override fun invoke(event: WindowStateEvent): Boolean {
        return event.fromState < event.toState && event.toState > exceptState.state
    }
}
