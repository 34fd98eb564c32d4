/*
 * Describes one shared-album activity record: its album ids, type code, operator, message,
 * creation time and read mark.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * Keep stops code shrinking from renaming these properties, which Gson matches against JSON keys
 * by reflection; albumIds is read from the atlasIds key.
 */
@Keep
data class ActivityItem(

    @SerializedName("atlasIds") var albumIds: String?,

    /** 参考@ActivityTypeDef */
    @ActivityTypeDef
    var activityType: String?,
    var operator: String?,
    var msg: String?,
    var createTime: Long = 0,

    var readMark: Int = 0,
) {
    /**
     * activityType holds one of these four-digit strings. 0011 to 0016 cover invitation, member
     * and sharing events, 0021 to 0023 cover album creation, dismissal and attribute changes, and
     * 0032 to 0033 cover content being added or deleted.
     */
    companion object {
        /** 接受邀请 */
        const val TYPE_ACCEPT_INVITE = "0013"

        const val TYPE_TICK_MEMBER = "0012"

        /** 拒绝邀请 */
        const val TYPE_REFUSE_INVITE = "0014"

        /** 删除图片 */
        const val TYPE_DELETE_CONTENT = "0033"

        /** 新增图片 */
        const val TYPE_ADD_CONTENT = "0032"

        /** 微信分享 */
        const val TYPE_WX_SHARE = "0016"

        /** 解散私享图集 */
        const val TYPE_DISMISS_ATLAS = "0022"

        /** 修改图集属性 */
        const val TYPE_CHANGE_ATTR = "0023"

        /** 邀请成员加入图集 */
        const val TYPE_INVITE_MEMBER = "0011"

        /** 主动退出图集 */
        const val TYPE_ACTIVE_EXIT = "0015"

        /** 私享图集：创建图集 */
        const val TYPE_CREATE_ATLAS = "0021"
    }

    /**
     * Lists every field in declaration order and ends with readMark and a closing parenthesis.
     */
    override fun toString(): String {
        return AiUnitUtils.appendChar(
            LogTextBuilderUtils.newLogBuilder("ActivityItem(albumIds=")
                .append(albumIds).append(", activityType=")
                .append(activityType).append(", operator=")
                .append(operator).append(", msg=")
                .append(msg).append(", createTime=")
                .append(createTime).append(", readMark="),
            readMark, ')'
        )
    }
}
