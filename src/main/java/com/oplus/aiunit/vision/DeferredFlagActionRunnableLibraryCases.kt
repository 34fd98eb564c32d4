// Cases of material's own code that were cut into DeferredFlagActionRunnable; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import android.view.View
import com.google.android.material.internal.ViewUtils

// DeferredFlagActionRunnable.run, when (type):
           0 -> ViewUtils.a(target as View, flag)
