/*
 * Supplies the fixed prefix logged when checking a saved sticker file fails.
 */
package com.oplus.aiunit.vision

internal object SaveBitmapStickerFileLog :
  () -> String? {
  override fun invoke(): String {
    return "[saveBitmapToSticker] check if saved file exists fail, cause: "
  }
}
