/*
 * Event predicate that accepts only downward transitions whose starting state is at or below the
 * expected node's state.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

/**
 * 匹配从期望状态或更低状态开始的下降事件
 *
 * @property exceptState 期望的状态
 */
internal class ExceptStateDownwardFilter(private val exceptState: WindowStateMachine.SlotStateNode) : (WindowStateEvent) -> Boolean {

    override fun invoke(event: WindowStateEvent): Boolean {
        return event.fromState > event.toState && event.fromState <= exceptState.state
    }
}
