/*
 * Builds the log line for resetting the compat opt state, holding the success flag, the state,
 * which may be null, and the state code. The builder, the code and a '.' are handed to
 * StringBuilderUtils.appendIntAndChar, whose result is the text.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

class ResetOptStateLog(
    private val success: Boolean,
    private val optimizedState: GroupPhotoOptState?,
    private val optStateCode: Int
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilderUtils.appendIntAndChar(
            LogTextBuilderUtils
                .newLogBuilder("[resetCompatOptStateTransaction] success=")
                .append(success)
                .append(". state=")
                .append(optimizedState)
                .append(", code="),
            optStateCode, '.')
    }
}
