package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 获取Stack中过滤后的目标List<OperatingRecord>的请求参数
 *
 * @param stackIndex 想要查询的stack的Index
 * @param findType 获取方式的类型
 * @param predicate 满足条件的判断，默认接收所有的[OperatingRecord]
 */
data class FindRecordParams(
    val stackIndex: Int = 0,
    val findType: RecordFindType = RecordFindType.FIND_ALL,
    val predicate: (OperatingRecord) -> Boolean = { true }
)
