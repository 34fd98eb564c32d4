/*
 * Builds a log message saying that a loader key's content is null and that nothing will be done.
 */
package com.oplus.gallery.business.contentloading

import com.oplus.aiunit.vision.LogTextBuilderUtils

class NullContentLog(private val loaderKey: AsyncContentFactory.LoaderKey) : () -> String? {
    /**
     * Return the log message
     */
    override fun invoke(): String {
        // The text is assembled only when invoke runs, not at construction.
        return LogTextBuilderUtils.newLogBuilder("[cacheContentAndReleaseOld] loaderKey ").append(loaderKey)
            .append(" content is null, will do nothing.").toString()
    }
}
