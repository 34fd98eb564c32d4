@file:JvmName("ProjectionBoundBoxKt")

package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix

/**
 * 根据 [matrix] 对 [box] 做映射并写回到 [box] 中
 */
internal fun Matrix.mapTo(box: BoundingBox) = box.also { it.transform(matrix = this) }
