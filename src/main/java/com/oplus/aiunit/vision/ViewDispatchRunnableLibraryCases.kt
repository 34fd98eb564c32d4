// Cases of media3's and profileinstaller's own code that were cut into ViewDispatchRunnable; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import androidx.media3.common.util.ListenerSet
import androidx.profileinstaller.DeviceProfileWriter
import java.util.concurrent.CopyOnWriteArraySet

// ViewDispatchRunnable.run, when (index):
            0 -> {
                // The arguments are passed through unchanged, in the order this call expects.
                ListenerSet.a(
                    receiver as CopyOnWriteArraySet<*>?,
                    value,
                    payload as ListenerSet.Event<*>?,
                )
            }

            1 -> DeviceProfileWriter.a(receiver as DeviceProfileWriter?, value, payload)
