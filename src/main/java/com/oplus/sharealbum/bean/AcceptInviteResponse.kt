package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.oplus.aiunit.vision.VisionUtils2

/**
 * 接受邀请响应实体类
 */
@Keep
data class AcceptInviteResponse(
    var flag: Boolean?
) {

    override fun toString(): String {
        return VisionUtils2.newLogBuilder("AcceptInviteResponse(flag=")
            .append(flag).append(')')
            .toString()
    }
}
