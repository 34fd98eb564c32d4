package com.oplus.cloudkitlib.metadata

/**
 * @param successList 成功恢复数据的列表，可以为空数组
 */
data class RecoveryDataResult<T : AbsMetaData<*>>(
    var recoveryRemainCount: Int = 0,
    val successList: List<T> = ArrayList()
)
