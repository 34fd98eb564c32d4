package com.oplus.aiunit.vision

import android.text.TextPaint

import com.oplus.gallery.photoeditor.widget.layout.CapsuleTextView

class CapsuleTextUpdateTask(
    private val view: CapsuleTextView,
    private val width: Int,
    private val height: Int,
    private val textSize: Float,
    private val title: String,
    private val paint: TextPaint,
) : Runnable {

    /**
     * All values are captured at construction. Each run installs a fresh listener built from those
     * same values.
     */
    override fun run() {
        // The view now measures the title and fits the loading button itself.
        this.view.setProgressText(this.title)
    }
}
