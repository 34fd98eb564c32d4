/*
 * Supplies the fixed log message that marks view holder creation.
 */
package com.oplus.aiunit.vision

object OnViewHolderCreatedLog : Function0<String?> {
    override fun invoke(): String? = "[onViewHolderCreated]"
}
