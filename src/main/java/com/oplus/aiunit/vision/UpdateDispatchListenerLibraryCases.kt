// Cases of material's own code that were cut into UpdateDispatchListener; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.motion.MaterialMainContainerBackHelper
import com.google.android.material.navigation.DrawerLayoutUtils

// UpdateDispatchListener.onAnimationUpdate, when (kind):
            2 -> MaterialMainContainerBackHelper.a(
                owner as ClippableRoundedCornerLayout,
                animation,
            )
            3 -> DrawerLayoutUtils.a(
                owner as DrawerLayout,
                animation,
            )
