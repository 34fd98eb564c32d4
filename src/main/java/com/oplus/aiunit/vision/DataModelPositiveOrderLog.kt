/*
 * Log message recording the isPositive flag given at construction and the gateway id, which is
 * read when the message is built, after the gateway's sort order is set.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.dataability.impl.DataModelGateway

/**
 * 模型正向排序
 *
 */
class DataModelPositiveOrderLog(private val isPositive: Boolean, private val gateway: DataModelGateway<Any>) : Function0<String> {
    override fun invoke() = LogBuilderUtils.newLogBuilder("[updateModelByOptions] data gateway set positive order, isPositive:")
        .append(isPositive)
        .append(", id:")
        .append(gateway.id)
        .toString()
}
