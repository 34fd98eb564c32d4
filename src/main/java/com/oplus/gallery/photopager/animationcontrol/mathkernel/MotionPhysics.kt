/*
 * Constant-acceleration kinematics helpers that take durations in milliseconds and divide them by
 * 1000 to get seconds. All values are Doubles, so a zero duration or a zero acceleration gives an
 * infinite or NaN result instead of throwing.
 */
package com.oplus.gallery.photopager.animationcontrol.mathkernel

import kotlin.math.pow

object MotionPhysics {
    fun calcAcceleration(distance: Double, durationMs: Long, velocity: Double): Double {
        var seconds = durationMs.toDouble() / 1000
        // Solves d = v t + a t^2 / 2 for a; e.g. 100 over 1000 ms from rest gives 200.
        return (distance - seconds * velocity) * 2 / seconds.pow(2)
    }

    fun calcDeltaVelocityAfter(acceleration: Double, durationMs: Long): Double {
        return (durationMs.toDouble() / 1000) * acceleration
    }

    fun calcVelocityAfter(velocity: Double, durationMs: Long, acceleration: Double): Double {
        return velocity + (durationMs.toDouble() / 1000) * acceleration
    }

    fun calcDistanceWithoutDuration(
        acceleration: Double,
        startVelocity: Double,
        endVelocity: Double = 0.0,
    ): Double {
        // Derived from v_end^2 - v_start^2 = 2 a d; e.g. start 100, acceleration -50 and end 0
        // give -10000 / -100 = 100.
        return (endVelocity.pow(2) - startVelocity.pow(2)) / (2 * acceleration)
    }
}
