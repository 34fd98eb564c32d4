/*
 * A no-argument function object that returns true on every call.
 */
package com.oplus.aiunit.vision

private object TrueSupplier : () -> Boolean {
    override fun invoke(): Boolean {
      return true
    }
  }
