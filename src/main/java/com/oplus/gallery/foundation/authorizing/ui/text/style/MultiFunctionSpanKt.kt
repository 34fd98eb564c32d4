@file:JvmName("MultiFunctionSpanKt")

package com.oplus.gallery.foundation.authorizing.ui.text.style

import android.graphics.Color
import android.widget.TextView

/**
 * Prepare view to display span by multiple function.
 */
fun TextView.setMultiFunctionSpan(spanText: CharSequence) {
    text = spanText
    // Without a movement method, clickable spans never receive taps or pressed state.
    movementMethod = MultiMovementMethod()
    // Disable background when clicked.
    highlightColor = Color.TRANSPARENT
}
