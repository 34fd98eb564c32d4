/*
 * Stateless lazy log message for a failed video-specification support check.
 */
package com.oplus.aiunit.vision

object VideoSpecificationUnsupportedMessage : () -> String {
    override operator fun invoke() =
        "[isVideoSpecificationSupported] photoItemViewData is error or mediaItem data wrong or size not match"
}
