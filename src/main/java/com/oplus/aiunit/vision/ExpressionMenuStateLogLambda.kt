/*
 * Builds, only when invoked, a log message that a parameter for the expression menu state
 * calculation was wrong, naming the pre- and post-state captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

class ExpressionMenuStateLogLambda(
    private val preState: GroupPhotoOptState,
    private val postState: GroupPhotoOptState
) : Function0<String> {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("<calcExpressionMenuItemState> some param is wrong. return CLOSED_ALWAYS! preState=")
            .append(this@ExpressionMenuStateLogLambda.preState)
            .append(", postState=")
            .append(this@ExpressionMenuStateLogLambda.postState)
            .toString()
    }
}
