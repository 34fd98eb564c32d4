/*
 * Lazily builds a log message holding the given binder's interface descriptor.
 */
package com.oplus.aiunit.vision

import android.os.IBinder

class BinderDescriptionMessage(private val binder: IBinder) : () -> String? {
    override fun invoke() =
        "[asBitmapMappingProxy] Unknown Binder(${binder.interfaceDescriptor})"
}
