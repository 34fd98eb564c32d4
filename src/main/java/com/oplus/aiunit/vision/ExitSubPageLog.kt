/*
 * When invoked, builds the exitSubPage log message with the page level.
 */
package com.oplus.aiunit.vision

class ExitSubPageLog(val pageLevel: Int) : () -> String? {
    override fun invoke(): String? =
        ("exitSubPage: "
                + "level = $pageLevel"
                )
}
