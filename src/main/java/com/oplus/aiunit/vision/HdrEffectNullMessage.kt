package com.oplus.aiunit.vision

/**
 * Supplies a fixed log message saying enableHdrEffect is null.
 */
object HdrEffectNullMessage : () -> String {
    override fun invoke(): String {
        return "[enableHdrEffect] enableHdrEffect is null."
    }
}
