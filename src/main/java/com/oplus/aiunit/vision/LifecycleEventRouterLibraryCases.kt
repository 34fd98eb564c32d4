// Cases of androidx.savedstate's own code that were cut into LifecycleEventRouter; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import androidx.savedstate.SavedStateRegistry

// LifecycleEventRouter.onStateChanged, when (kind):
            0 -> SavedStateRegistry.a(target as SavedStateRegistry, source, event)
