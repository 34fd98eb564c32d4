/*
 * Supplies a Handler bound to the main looper; each call creates a new instance rather than
 * reusing one.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
