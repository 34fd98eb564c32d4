// Cases of media3's own code that were cut into PlayerThreadFactory; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import androidx.media3.common.util.Util

// PlayerThreadFactory.newThread, when (mode):
            0 -> Util.d(threadName, runnable)
