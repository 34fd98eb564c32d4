/*
 * Lazily supplies the fixed log line for a batch parse stopped because every item failed.
 */
package com.oplus.aiunit.vision

object BatchParseInterruptMessage : () -> String {

    override fun invoke(): String {
        return "batchParseAndSaveDb, interrupt by all media in cur batch parse failed!"
    }
}
