// Cases of material's own code that were cut into ViewClickDispatcher; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import com.google.android.material.datepicker.MaterialDatePicker

// ViewClickDispatcher.onClick, when (switchId):
            4 -> {
                MaterialDatePicker.a(target as MaterialDatePicker<*>, view)
            }
