// Cases of material's own code that were cut into CompoundCheckedListener; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import com.google.android.material.chip.Chip

// CompoundCheckedListener.onCheckedChanged, when (kind):
            0 -> {
                // The button and new state are passed through unchanged.
                Chip.a(target as Chip, button, isChecked)
                return
            }
