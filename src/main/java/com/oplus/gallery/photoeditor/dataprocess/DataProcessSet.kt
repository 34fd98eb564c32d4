/*
 * Hands each value passed to process to every data process registered under the same integer
 * method type.
 */
package com.oplus.gallery.photoeditor.dataprocess

import java.util.concurrent.ConcurrentHashMap

class DataProcessSet {

    /**
     * Only type 0 has a set, so other types are ignored; the concurrent set tolerates changes
     * during iteration.
     */
    private val dataProcessesByType: Map<Int, MutableSet<IDataProcess<Any>>> =
        mapOf(0 to ConcurrentHashMap.newKeySet())

    fun addDataProcess(methodType: Int, dataProcess: IDataProcess<*>) {
        @Suppress("UNCHECKED_CAST")
        dataProcessesByType[methodType]?.add(dataProcess as IDataProcess<Any>)
    }

    fun process(methodType: Int, data: Any) {
        dataProcessesByType[methodType]?.forEach { function ->
            function.process(data)
        }
    }

    fun removeDataProcess(methodType: Int, dataProcess: IDataProcess<*>) {
        @Suppress("UNCHECKED_CAST")
        dataProcessesByType[methodType]?.remove(dataProcess as IDataProcess<Any>)
    }
}
