/*
 * Log message supplier reporting how many files were selected for copying. The list may be null,
 * and LogAndStringHelper formats its size.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo

class CopySelectFilesSizeLog(private val selectFileImageInfos: List<BaseImageInfo>?) : Function0<String?> {
    override fun invoke(): String? {
        return LogAndStringHelper.sizeToString(selectFileImageInfos,
            LogTextBuilderUtils.newLogBuilder("[copySelectFiles] selectedFiles size = "))
    }
}
