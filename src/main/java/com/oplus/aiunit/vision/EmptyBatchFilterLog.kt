/*
 * Fixed log message supplier for an empty batch. It allocates nothing.
 */
package com.oplus.aiunit.vision

public object EmptyBatchFilterLog : () -> String {

    public override fun invoke(): String {
        return "filterOutBatchDataIfNeed: batch empty,no filter out"
    }
}
