/*
 * Builds a log message for a loader result that is ignored because the handler's loader record has
 * changed. It prints the old record and the current one.
 */
package com.oplus.gallery.business.contentloading

import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * Construction only stores both references, and the string is built when invoke runs.
 */
class StaleLoaderLog(
    private val handler: AsyncContentFactory.LoadCompletionHandler,
    private val currentLoaderRecord: AsyncContentFactory.LoaderRecord?
) : () -> String? {
    /**
     * Return the log message
     */
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[LoaderListener] ignore, loaderRecord has changed, old=").append(handler.loaderRecord)
            .append(", current=").append(currentLoaderRecord).toString()
    }
}
