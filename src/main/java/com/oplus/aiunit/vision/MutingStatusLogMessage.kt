package com.oplus.aiunit.vision

/**
 * Produces a muting status log line when invoked.
 */
class MutingStatusLogMessage(private val isMuted: Boolean) : () -> String? {
    override fun invoke() =
        LogMessageBuilder.newLogBuilder("[updateMutingStatus] isMuted=").append(isMuted)
            .toString()
}
