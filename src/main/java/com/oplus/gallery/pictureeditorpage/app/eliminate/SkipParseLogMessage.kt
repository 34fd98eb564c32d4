/*
 * Lazily builds a skipped-parse log line with the target stack index and whether job differs from
 * the detector's current detectJob.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet.PasserbyDetector
import kotlinx.coroutines.Job

class SkipParseLogMessage(
    private val destStackIndex: Int,
    private val job: Job,
    private val detector: PasserbyDetector
) : () -> String? {
    override fun invoke(): String {
        return "handlePasserbyResult skip parse, destStackIndex:$destStackIndex" +
            ", isCancelled:${job != detector.detectJob}"
    }
}
