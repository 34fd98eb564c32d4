package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix

/**
 * Returns target rather than this, so the copy can be chained.
 */
fun Matrix.assignTo(target: Matrix): Matrix {
    target.set(this)
    return target
}

/**
 * Conversion goes through the target pose's own convertTool.
 */
fun Matrix.convertTo(target: Pose): Pose {
    return target.convertTool.parseMatrix(this, target)
}

fun Pose.convertTo(target: Matrix): Matrix {
    return this.convertTool.assembleMatrix(this, target)
}
