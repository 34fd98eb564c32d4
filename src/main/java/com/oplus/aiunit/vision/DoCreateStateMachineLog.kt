/*
 * Builds a log line only when invoked, recording the position passed to state machine creation.
 */
package com.oplus.aiunit.vision

internal class DoCreateStateMachineLog(private val position: Int) : () -> String {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[doCreateStateMachine] position=").append(position).toString()
}
