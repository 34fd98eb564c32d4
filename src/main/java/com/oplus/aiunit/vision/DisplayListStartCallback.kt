package com.oplus.aiunit.vision

import android.content.Intent

/**
 * Opens the widget display list in a task of its own, since the picture manager that starts it
 * is dismissed right after.
 */
object DisplayListStartCallback : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
