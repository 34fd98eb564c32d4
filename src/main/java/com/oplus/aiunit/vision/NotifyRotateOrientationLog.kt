/*
 * Returns the fixed log text for an unchanged rotation in notifyRotateOrientation.
 */
package com.oplus.aiunit.vision

internal object NotifyRotateOrientationLog : Function0<String> {
  override operator fun invoke(): String = "[notifyRotateOrientation] rotate is same"
}
