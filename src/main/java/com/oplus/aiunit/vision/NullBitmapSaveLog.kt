/*
 * Fixed log message warning that saving fails when the original bitmap is null.
 */
package com.oplus.aiunit.vision

/**
 * 空位图存储log
 */
object NullBitmapSaveLog: ()-> String? {
    override fun invoke(): String {
        return "[decideMainAndSubImageData] originalBitmap is null, save will fail."
    }
}
