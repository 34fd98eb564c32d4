package com.oplus.aiunit.vision

/**
 * Log message builder for HDR tile drawable.
 *
 * This lambda function generates the log message used when the resourcing ability is missing
 * while creating an HDR tile drawable.
 */
object HdrTileDrawableNullLog : () -> String {
    /**
     * Returns the same fixed text on every call; it holds no state.
     */
    override fun invoke(): String {
        return "[createHdrTileDrawable] resourcingAbility is null "
    }

}
