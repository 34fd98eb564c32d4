/*
 * Fixed log text for skipping outline radius init when the view has no context.
 */
package com.oplus.aiunit.vision

object ViewOutlineContextNullLog : () -> String {
    override fun invoke(): String {
        return StringBuilder().append("[tryInitViewOutlineRadius] ")
            .append("can not init, context from view is null").toString()
    }
}
