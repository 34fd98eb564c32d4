/*
 * Builds, only when invoked, a log message saying the bubble window is initialized, reading the
 * decoration's previewWindow and previewView at that moment.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoBubbleWindowDecoration

class BubbleWindowInitLog(private val decoration: PhotoBubbleWindowDecoration) : Function0<String> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[ensureBubbleWindow] bubbleWindow init done. previewWindow=").append(decoration.previewWindow).append(", previewView=").append(decoration.previewView).toString()
    }
}
