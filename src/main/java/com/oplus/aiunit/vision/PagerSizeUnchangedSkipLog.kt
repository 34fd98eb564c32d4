/*
 * Returns one constant message, for logging a skipped pager size setup when the size has not
 * changed.
 */
package com.oplus.aiunit.vision

object PagerSizeUnchangedSkipLog : () -> String? {
    override fun invoke(): String? {
        return "[setUpPhotoPagerSize] Skip set up photo pager size , cause size not changed"
    }
}
