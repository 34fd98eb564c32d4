/*
 * Supplies a fixed failure log message through a no-argument function, so it is built only when
 * logged.
 */
package com.oplus.aiunit.vision

internal object SaveBitmapFailLogSupplier : () -> String? {
    override fun invoke(): String = "[saveBitmapToSticker] decode bitmap fail"
}
