/*
 * Response holding the nullable outcome flag of an invite acceptance.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * 接受邀请响应实体类
 */
@Keep
data class AcceptInviteResponse(
    var flag: Boolean?
) {

    /**
     * Formats the flag with the same log builder the other beans use.
     */
    override fun toString(): String {
        return LogTextBuilderUtils.newLogBuilder("AcceptInviteResponse(flag=")
            .append(flag).append(')')
            .toString()
    }
}
