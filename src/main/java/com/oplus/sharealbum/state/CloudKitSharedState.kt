/*
 * Holds the named result codes of shared album sync work, each tied to a fixed integer. getByCode
 * turns a raw integer back into its state, and any unknown integer becomes FAIL.
 */
package com.oplus.sharealbum.state

enum class CloudKitSharedState(private val code: Int) {
    SUCCESS(0),
    FAIL(100001),

    /**
     * 云端拉取元数据开始
     */
    METADATA_START(100002),

    /**
     * 云端拉取元数据结束
     */
    METADATA_END(100003),

    /**
     * 文件Io上传
     */
    IO_UPLOAD(100004),

    /**
     * 云空间不足
     */
    SPACE_NOT_ENOUGH(100005),

    /**
     * 上传到达已分享的上限
     */
    SHARED_FILE_TOO_MANY(360201),

    /**
     * 无权限网页新版加入相册
     */
    NO_PERMISSION(360401),

    /** 用户不是家庭成员 */
    NOT_ATLAS_MEMBER(360310),

    /**
     * 当前执行过程中的网络错误
     */
    SHARED_NETWORK_ERROR(-99999);

    companion object {
        /**
         * 根据状态值获取状态
         *
         * @param code 状态值
         * @return 状态，未匹配时返回 FAIL
         */
        fun getByCode(code: Int): CloudKitSharedState {
            // Scans the constants one by one and returns the first whose code matches. No two
            // constants share a code, so a match is unique.
            for (value in CloudKitSharedState.values()) {
                if (value.code == code) {
                    return value
                }
            }
            // An unknown code, for example 123, falls through to FAIL rather than null. Callers
            // therefore cannot tell it apart from a real 100001.
            return FAIL
        }
    }
}
