/*
 * Supplies a log line for collectDataFromOlive on demand: the record list is held from
 * construction and is only turned into text, after a fixed prefix, when invoke runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * collectDataFromOlive 中输出当前的 activeRecords 列表信息.
 */
class ActiveRecordsLogMessage(
    private val activeRecords: List<OperatingRecord>
) : Function0<String> {
    /**
     *  在固定的拼接信息中加上当前的数据列表.
     *
     *  @return 拼装后的输出字符串信息.
     */
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[collectDataFromOlive] activeRecords=")
            .append(activeRecords)
            .append(" }")
            .toString()
    }
}
