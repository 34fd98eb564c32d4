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
        this.view.setProgressTextWidthListener(CapsuleTextView.ProgressTextWidthListener(this.width, this.height, this.textSize, this.view, this.title, this.paint))
    }
}
