/*
 * Rounds an angle to a quarter turn, exposed as a plain (Float) -> Float function so callers can
 * pass it wherever a float mapping is expected.
 */
package com.oplus.aiunit.vision

/**
 * Snaps an angle to the nearest multiple of 90 degrees, keeping the result within (-360, 360).
 */
internal object AngleSnapFunction : (Float) -> Float {
    override fun invoke(rawAngle: Float): Float {
        val f = rawAngle
        var angle = f % 360f
        val base = (kotlin.math.abs(angle) / 90f).toInt()
        val sign = kotlin.math.sign(f)
        val lessBound = 90 * base * sign
        val greaterBound = 90 * (base + 1) * sign

        // Ties go to the bound farther from zero. For -135, base is 1 and sign is -1, so the
        // bounds are -90 and -180; both are 45 away, and the result is -180. A zero input gives
        // sign 0, so it returns 0.
        return if (kotlin.math.abs(angle - lessBound) < kotlin.math.abs(angle - greaterBound)) {
            angle = lessBound
            angle % 360f
        } else {
            angle = greaterBound
            angle % 360f
        }
    }
}
