// Cases of androidx.core's and material's own code that were cut into FocusScrollRunnable; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import androidx.core.content.res.ResourcesCompat
import com.google.android.material.sidesheet.SideSheetBehavior

// FocusScrollRunnable.run, when (kind):
            0 -> ResourcesCompat.FontCallback.a(target as ResourcesCompat.FontCallback, arg)
            1 -> SideSheetBehavior.b(target as SideSheetBehavior<*>, arg)
