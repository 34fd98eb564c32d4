package com.oplus.aiunit.vision

import com.oplus.cloudkitlib.metadata.AbsMetaData

/**
 * Returns a new empty metadata list for any integer argument.
 */
object EmptyMetaDataListProvider : (Int) -> List<AbsMetaData<*>> {
    override fun invoke(it: Int): List<AbsMetaData<*>> = ArrayList()
}
