/*
 * Returns a constant message about setting the post texture.
 */
package com.oplus.aiunit.vision

object SetPostTextureLogger : () -> String? {
  override fun invoke(): String {
    return "switchToPreEffect: setPostTexture with main texture."
  }
}
