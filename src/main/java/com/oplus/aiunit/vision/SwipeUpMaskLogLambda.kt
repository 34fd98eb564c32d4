/*
 * Returns the same constant log message on every call, holding no state.
 */
package com.oplus.aiunit.vision

object SwipeUpMaskLogLambda : Function0<String> {
  override operator fun invoke(): String = "[onSwipeUpMask] go"
}
