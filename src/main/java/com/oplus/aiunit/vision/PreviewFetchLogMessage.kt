package com.oplus.aiunit.vision

/**
 * Lazy log message announcing that the preview content is being fetched.
 */
object PreviewFetchLogMessage : () -> String? {
    /**
     * The text is constant, so one shared object serves every call.
     */
    override fun invoke(): String? =
        "[asyncFetchPreviewContent] fetching"
}
