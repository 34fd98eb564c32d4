// Cases of material's own code that were cut into MultiTypeClickListener; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import android.view.View
import com.google.android.material.snackbar.Snackbar

// MultiTypeClickListener.onClick, when (type):
            6 -> {
                val snackbar = data as Snackbar
                val listener = extra as View.OnClickListener

                Snackbar.a(snackbar, listener, v)
            }
