/*
 * Request body for accepting a shared-album invitation, built on SharedAlbumRequest; Gson writes
 * albumId under the JSON key atlasId.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * 接受邀请请求实体类
 */
@Keep
data class AcceptInviteRequest(
    @SerializedName("atlasId")
    var albumId: String,
    var inviter: String
) : SharedAlbumRequest() {

    /**
     * Replaces the data class default with log-builder text that shows both fields and ends with a
     * closing parenthesis.
     */
    override fun toString(): String {
        return LogStringHelper.appendChar(
            LogTextBuilderUtils.newLogBuilder("AcceptInviteRequest(albumId=")
                .append(albumId).append(", inviter="),
            inviter, ')'
        )
    }
}
