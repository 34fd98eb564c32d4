/*
 * Supplies a fixed message for refusing to publish abilities from an isolated process.
 */
package com.oplus.aiunit.vision

class IsolatedProcessCheckMessage : () -> String {
    override fun invoke() = "[doCheckIsolatedProcessOrThrow] Only main process can publish abilities, isolated process is not permitted!"

    companion object {
        /**
         * Java callers read this one instance as a static field.
         */
        @JvmField
        val INSTANCE = IsolatedProcessCheckMessage()
    }
}
