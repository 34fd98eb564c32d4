/*
 * Fixed message for a super large item whose tiled HDR content type becomes plain HDR.
 */
package com.oplus.aiunit.vision

object GuessContentTypeLog : () -> String? {
  override operator fun invoke(): String? {
    return "[guessContentType] Super large item replace ContentType.HdrTiledImage with ContentType.HdrImage."
  }
}
