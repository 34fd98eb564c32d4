/*
 * Logs the passerby bitmap index, reading the shared IntRef when called, so later updates appear.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

private class PasserbyIndexLog(private val index: Ref.IntRef) : () -> String {

    override fun invoke(): String {
      return "currentPasserbyOriginBitmap index:${index.element}"
    }
  }
