/*
 * Builds, each time it is invoked, a log line that appends the skipped optimization state to a
 * fixed prefix.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

// 编辑器退出中跳过 UI 更新时的日志文案
//
// @param optState 跳过的优化状态
class UpdateSkippedLogMessage(
    private val optState: GroupPhotoOptState,
) : () -> String? {
    /**
     * Narrows the interface's String? return to non-null.
     */
    override fun invoke(): String =
        LogTextBuilderUtils.newLogBuilder("[updateUIAttributes] Group Photo Editor is isExiting. skip updateUI, optState=")
            .append(optState)
            .toString()
}
