/*
 * Singleton supplier of a fixed message saying the mask update found its gray image recycled.
 */
package com.oplus.aiunit.vision

internal object MaskUpdateLog : () -> String {
    override fun invoke() = "[updateMask], grayImage is recycle."
}
