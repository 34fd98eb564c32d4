package com.oplus.gallery.foundation.authorizing.ui.text.style

import android.text.style.ClickableSpan

/**
 * A clickable span whose pressed state [MultiMovementMethod] sets while a finger is on it.
 */
abstract class MultiFunctionSpan : ClickableSpan() {
    var isPressed: Boolean = false
}
