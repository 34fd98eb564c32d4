package com.oplus.aiunit.vision

/**
 * Constant log message for an original olive without a file path.
 */
object OriginalCoverMissingPathLogMessage : () -> String? {
    override fun invoke() =
        "[createOriginalCoverWatermarkBean] isOriginalOlive is true,but originalFilePath is null"
}
