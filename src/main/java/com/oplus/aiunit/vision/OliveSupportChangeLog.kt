package com.oplus.aiunit.vision

/**
 * Olive support change log message builder.
 *
 * This lambda function generates log message when Olive support status changes.
 *
 * @param support New Olive support state.
 */
class OliveSupportChangeLog(private val support: Boolean) : () -> String {
    override fun invoke(): String {
        // Reports only the new state; the earlier support value is not kept.
        return "<onOliveSupportChanged> supportOlive= $support"
    }

}
