// Stand-in for the outside physics engine's snap: springs the target from where it is, with a start
// velocity, to a point.
package com.oplus.physicsengine.engine

open class SnapBehavior : BaseBehavior() {
    private var velocityX = 0f
    private var velocityY = 0f

    fun setStartVelocity(velocityX: Float, velocityY: Float): SnapBehavior = apply {
        this.velocityX = velocityX
        this.velocityY = velocityY
    }

    /** Springs the target's properties (x then y) to ([x], [y]). */
    fun start(x: Float, y: Float) {
        val finals = floatArrayOf(x, y)
        val velocities = floatArrayOf(velocityX, velocityY)
        springs.forEachIndexed { index, spring ->
            if (index < 2) {
                spring.setStartVelocity(velocities[index])
                spring.animateToFinalPosition(finals[index])
            }
        }
    }
}
