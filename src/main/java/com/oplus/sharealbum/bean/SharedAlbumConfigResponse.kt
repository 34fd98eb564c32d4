/*
 * Holds shared album quota limits read from JSON by Gson, mapping each property to a shorter key
 * such as maxAtlas. Every property falls back to a constant from the companion object, and all are
 * var, so callers can overwrite any limit after parsing.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 共享相册规格配额返回结果
 *
 * @property maxAlbumCount 创建相册的最大数量
 * @property maxInviteCount 相册最大成员邀请数
 * @property maxInviteOneDayCount 每日最大可发出邀请数
 * @property maxUploadCount 向共享相册上传文件的最大数量
 * @property maxUploadSizeMB 向共享相册上传文件的大小，单位MB
 * @property maxMemberCount 单个共享相册最大成员数
 * @property maxAlbumMediaItemCount 单个共享相册最大媒体数量
 */
@Keep
data class SharedAlbumConfigResponse(
    @SerializedName("maxAtlas") var maxAlbumCount: Int = DEFAULT_MAX_ALBUM_COUNT,
    @SerializedName("maxInvite") var maxInviteCount: Int = DEFAULT_MAX_INVITE_COUNT,
    @SerializedName("maxInviteOneDay") var maxInviteOneDayCount: Int = DEFAULT_MAX_INVITE_ONE_DAY_COUNT,
    @SerializedName("upload") var maxUploadCount: Int = DEFAULT_UPLOAD_COUNT,
    @SerializedName("uploadSize") var maxUploadSizeMB: Long = DEFAULT_UPLOAD_FILE_SIZE,
    @SerializedName("maxMember") var maxMemberCount: Int = DEFAULT_MAX_MEMBER_COUNT,
    @SerializedName("maxItem") var maxAlbumMediaItemCount: Int = DEFAULT_MAX_ALBUM_MEDIA_ITEM_COUNT,
) {
    /**
     * Because every constructor parameter has a default, Kotlin also emits a no-argument
     * constructor, so Gson keeps these values for any field missing from the JSON.
     */
    companion object {
        private const val DEFAULT_MAX_ALBUM_COUNT = 200
        private const val DEFAULT_MAX_INVITE_COUNT = 15
        private const val DEFAULT_MAX_INVITE_ONE_DAY_COUNT = 200
        private const val DEFAULT_UPLOAD_COUNT = 100
        /**
         * Counted in megabytes, like maxUploadSizeMB, and a Long where the other limits are Int.
         */
        private const val DEFAULT_UPLOAD_FILE_SIZE = 1024L
        private const val DEFAULT_MAX_MEMBER_COUNT = 20
        private const val DEFAULT_MAX_ALBUM_MEDIA_ITEM_COUNT = 10000
    }
}
