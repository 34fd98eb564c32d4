package com.oplus.aiunit.vision

/**
 * No-op callback; calling it has no effect.
 */
class EmptyMapListener : Function2<String, Map<String, Any>?, Unit> {
  // Callback arguments are intentionally ignored.
  override fun invoke(p0: String, p1: Map<String, Any>?) {
  }
}
