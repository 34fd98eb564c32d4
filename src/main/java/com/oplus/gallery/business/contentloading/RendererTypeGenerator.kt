/*
 * Hands out one int per distinct Class, numbered from 0 in the order of first request, and a
 * repeated request returns the same int.
 */
package com.oplus.gallery.business.contentloading

/**
 * 默认生成的HashType,相同子类生成相同值；
 * 相同子类应返回同一个值，不同子类应返回不同值
 */
class RendererTypeGenerator {
    // class -> generated type
    private val typeRecords: MutableMap<Class<*>, Int> = mutableMapOf()

    fun clearAllTypeRecords() {
        synchronized(typeRecords) {
            typeRecords.clear()
        }
    }

    fun recordAndGenerateType(clazz: Class<*>): Int {
        return synchronized(typeRecords) {
            // After clearAllTypeRecords the size is 0, so numbering restarts at 0.
            typeRecords[clazz] ?: typeRecords.size.also { typeRecords[clazz] = it }
        }
    }
}
