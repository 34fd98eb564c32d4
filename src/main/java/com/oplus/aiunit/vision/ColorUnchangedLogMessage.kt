/*
 * Builds a log line, when invoked, reporting that the animation's color did not change, with its
 * current color appended.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAndIconAnimation

class ColorUnchangedLogMessage(private val animation: EditorColorAndIconAnimation) : () -> String?  {

    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("color no changed: currentColor:").append(animation.currentColor).toString()
    }
}
