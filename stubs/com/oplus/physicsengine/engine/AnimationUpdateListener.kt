// Stand-in for the outside physics engine's update listener: told at each frame of a behaviour.
package com.oplus.physicsengine.engine

interface AnimationUpdateListener {
    fun onAnimationUpdate(behavior: BaseBehavior)
}
