/*
 * Adapts a two-argument function into a Comparator; every kind value, including 0 and 1, forwards
 * to the same function unchanged.
 */
package com.oplus.aiunit.vision

// 比较器，kind区分来源：0 FileTransferTaskManager，1 ExportCShotTask，其它 GFileTransferScheduler
class ComparatorAdapter(private val function:(Any?, Any?)->Int, kind: Int):Comparator<Any?> {
    override fun compare(p0: Any?, p1: Any?):Int{
        return when(kind) {
            0->function(p0, p1)
            1->function(p0,p1)
            else->function(p0,p1)
        }
    }
    private val kind=kind
}
