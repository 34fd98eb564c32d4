/*
 * Mutable record of one model group's download progress, with a state code and total and
 * already-downloaded sizes.
 */
package com.oplus.aiunit.download.core

import com.oplus.aiunit.vision.AiUnitUtils

class DownloadInfo {
    /**
     * 模型分组名称
     */
    var groupName = ""
    /**
     * 当前的下载状态
     */
    var state = -1
    /**
     * 当前总共的下载大小
     */
    var fullSize: Long = 0
    /**
     * 当前已下载的大小
     */
    var offsetSize: Long = 0

    /**
     * Only groupName and state appear in the text; both sizes are left out.
     */
    override fun toString(): String {
        return AiUnitUtils.appendIntAndChar(
            StringBuilder()
                .append("DownloadInfo(")
                .append(groupName)
                .append(", "),
            state,
            ')'
        )
    }

}
