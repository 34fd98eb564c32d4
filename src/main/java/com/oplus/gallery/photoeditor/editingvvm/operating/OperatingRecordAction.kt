/*
 * Bundles a record with its OperatingType and a render flag, which defaults to true.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

data class OperatingRecordAction(
    val record: OperatingRecord,
    /**
     * 记录状态数据类型
     */
    val type: OperatingType,
    /**
     * 是否需要绘制
     */
    val render: Boolean = true)
