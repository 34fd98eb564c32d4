/*
 * Builds one step that covers a fixed share of each gap between the current and target pose; at
 * rate 0.2, positionX 0 toward 100 gives distanceX 20.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

class RatePoseStep(
    target: Pose,
    current: Pose,
    rate: Float = 0.2f,
) : PoseStep(
    distanceX = (target.positionX - current.positionX) * rate,
    distanceY = (target.positionY - current.positionY) * rate,
    deltaScaleX = (target.scaleX - current.scaleX) * rate,
    deltaScaleY = (target.scaleY - current.scaleY) * rate,
    deltaAngle = (target.angle - current.angle) * rate
)
