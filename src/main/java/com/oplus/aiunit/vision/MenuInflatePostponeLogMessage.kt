/*
 * Fixed warning text logged when menu invalidation is postponed.
 */
package com.oplus.aiunit.vision

object MenuInflatePostponeLogMessage : () -> String? {

    override fun invoke(): String? =
        "[subscribeLiveDataFromViewModel] menuInflate need postpone. photoMenu.invalidateMenu cancel! "

}
