package com.oplus.aiunit.vision

/**
 * Sell mode login check log message builder.
 *
 * This lambda function generates a log message stating that login is not checked, with the sell mode state.
 *
 * @property isSellMode Indicates whether device is in sell mode.
 */
class SellModeLoginCheckLog(private val isSellMode: Boolean) : () -> String {
    override fun invoke(): String {
        // The text always says login is skipped; only the sell mode value changes.
        return "[notNeedCheckLogin] no check login. sellMode=$isSellMode."
    }

}
