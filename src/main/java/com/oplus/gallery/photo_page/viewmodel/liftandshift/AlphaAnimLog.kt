package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * the log for the target alpha of the effect alpha anim and where it is from.
 */
class AlphaAnimLog (private val targetAlpha: Float, private val from:String) : () -> String {

    override fun invoke(): String {
        // E.g. targetAlpha 1f with from "x" ends the message with "targetAlpha=1.0 from=x".
        return LogTextBuilderUtils.newLogBuilder("<notifyEffectNeedAlphaAnim> targetAlpha=")
            .append(targetAlpha).append(" from=").append(from)
            .toString()
    }

}
