/*
 * Supplies a fixed message that batch parsing stopped under heavy foreground load.
 */
package com.oplus.aiunit.vision

internal object BatchParseInterruptedLog : () -> String {

    override fun invoke(): String {
      return "batchParseAndSaveDb, interrupt by the foreground app is a heavy load scene!"
    }
  }
