/*
 * Builds the destroy log message only when invoked, so the string work waits until the lambda is
 * called; the state machine goes in through its string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStateMachine

class DestroyStateMachineLambda(private val position: Int, private val stateMachine: WindowStateMachine) : () -> String {
    override fun invoke(): String = StringBuilderUtils.newLogBuilder("[doDestroyStateMachine] position=").append(position).append(", stateMachine=").append(stateMachine).toString()
}
