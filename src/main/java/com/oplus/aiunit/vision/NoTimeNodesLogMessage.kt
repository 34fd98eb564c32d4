/*
 * Fixed log message: no time nodes were found, so the media-item limit is cancelled.
 */
package com.oplus.aiunit.vision

private object NoTimeNodesLogMessage : () -> String {
    override fun invoke(): String {
      return "limitMediaItem. timeNodes not found. limit cancel."
    }
  }
