// Cases of media3's own code that were cut into DispatchingHandlerCallback; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import androidx.media3.common.util.ListenerSet

// DispatchingHandlerCallback.handleMessage, when (kind):
        0 -> ListenerSet.b(target as ListenerSet<*>, msg)
