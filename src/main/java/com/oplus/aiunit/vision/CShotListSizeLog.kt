/*
 * Supplies a log message with the size of cShotList, so the string is built at invoke time rather
 * than at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.fileoperation.BackupEntry

class CShotListSizeLog(private val cShotList: ArrayList<BackupEntry>?) : Function0<String> {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[checkQuickList] cShotList size = ")
            .append(cShotList?.size).toString()
    }
}
