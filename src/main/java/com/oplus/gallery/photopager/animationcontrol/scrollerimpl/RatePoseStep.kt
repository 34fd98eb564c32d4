package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

/**
 * Each step covers rate of the remaining gap: rate 0.2 on a gap of 100 gives 20.
 */
class RatePoseStep(
    target: Pose,
    current: Pose,
    rate: Float = 0.2f,
) : PoseStep(
    dx = (target.positionX - current.positionX) * rate,
    dy = (target.positionY - current.positionY) * rate,
    scaleX = (target.scaleX - current.scaleX) * rate,
    scaleY = (target.scaleY - current.scaleY) * rate,
    angle = (target.angle - current.angle) * rate
)
