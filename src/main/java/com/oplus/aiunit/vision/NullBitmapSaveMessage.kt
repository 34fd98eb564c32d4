/*
 * Supplies a constant log message for when the original bitmap is null; callers reuse the single
 * INSTANCE.
 */
package com.oplus.aiunit.vision

class NullBitmapSaveMessage : Function0<String> {
    override fun invoke(): String {
        return "[decideMainAndSubImageData] originalBitmap is null, save will fail."
    }

    companion object {
        @JvmField
        val INSTANCE = NullBitmapSaveMessage()
    }
}
