/*
 * Builds, only when invoked, a log line showing the move from the previous contract state to the
 * current one, so it can be passed where a message-producing lambda is expected.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal class UpdateStateLogMessage(
    private val lastContractState: ThumbLineContract.ThumbLineContractState?,
    private val currentState: ThumbLineContract.ThumbLineContractState,
) : () -> String? {

    override fun invoke(): String? {
        // A null previous state prints as "null", e.g. "[updateState] thumbLineContractState=[null
        // --> X]".
        return StringBuilder("[updateState]")
            .append(" thumbLineContractState=[")
            .append(lastContractState)
            .append(" --> ")
            .append(currentState)
            .append(']')
            .toString()
    }
}
