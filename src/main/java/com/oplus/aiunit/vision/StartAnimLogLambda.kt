/*
 * Builds, only when invoked, a log line for the start of an editor color and icon animation. It
 * gives the start and target colors, the progress range, the target and start icon colors, and the
 * animation's icon-color flag. Every value except that flag is captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAndIconAnimation

class StartAnimLogLambda(
    private val startColor: Int,
    private val targetColor: Int,
    private val srcProgressValue: Float,
    private val targetProgressValue: Float,
    private val targetIconColor: Int,
    private val startIconColor: Int,
    private val animation: EditorColorAndIconAnimation
) : Function0<String> {
    /**
     * Some labels differ from the field names: srcProgressValue prints as startProgressValue, and
     * targetProgressValue as endProgressValue. needAnim is read from iconColorEnable when invoke
     * runs, so it shows the flag as it is at that moment.
     */
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("startAnim: startColor:")
            .append(this@StartAnimLogLambda.startColor)
            .append(",targetColor:")
            .append(this@StartAnimLogLambda.targetColor)
            .append(",startProgressValue = ")
            .append(this@StartAnimLogLambda.srcProgressValue)
            .append(", endProgressValue = ")
            .append(this@StartAnimLogLambda.targetProgressValue)
            .append(",targetIconColor = ")
            .append(this@StartAnimLogLambda.targetIconColor)
            .append(",startIconColor = ")
            .append(this@StartAnimLogLambda.startIconColor)
            .append(",needAnim = ")
            .append(this@StartAnimLogLambda.animation.iconColorEnable)
            .toString()
    }
}
