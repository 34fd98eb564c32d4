/*
 * Node predicate that rejects the two given boundary nodes by equality; a null node always passes
 * because both boundaries are non-null.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

/**
 * 排除首、尾位置处的状态
 */
internal class ExcludeBoundaryStatesPredicate(private val first: WindowStateMachine.SlotStateNode, private val last: WindowStateMachine.SlotStateNode) :
    (WindowStateMachine.SlotStateNode?) -> Boolean {
    override fun invoke(node: WindowStateMachine.SlotStateNode?): Boolean {
        return node != first && node != last
    }
}
