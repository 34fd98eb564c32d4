/*
 * Returns the fixed initPaintView log text for zero bitmap dimensions.
 */
package com.oplus.aiunit.vision

internal object InitPaintViewLog : Function0<String> {
  override operator fun invoke(): String = "[initPaintView] originBitmapWidth or originBitmapHeight is 0"
}
