/*
 * Holds filter selections in memory for each album path, as int sets under each
 * DataFilterProperty, for the life of the process. Every read and write locks filterMap.
 * getAllFilters hands out copies, so later changes never reach a caller's map.
 */
package com.oplus.gallery.business_lib.model.data.filter

import com.oplus.gallery.business_lib.model.data.filter.DataFilterType.DataFilterProperty
import com.oplus.gallery.foundation.util.debug.GLog

object DataFilterStorage {

    private const val TAG = "DataFilterStorage"

    @JvmStatic
    fun clearAllFilters(path: String) {
        synchronized(filterMap) {
            // Clears the property map but keeps the path key; an unknown path does nothing.
            filterMap[path]?.clear()
            GLog.d(TAG, 5) {
                "clearAllFilters path:$path"
            }
        }
    }

    /**
     * 添加过滤条件
     * @param path 路径
     * @param property 过滤属性类型
     * @param value 过滤属性值
     */
    @JvmStatic
    fun addFilter(path: String, property: DataFilterProperty, value: Int) {
        synchronized(filterMap) {
            // Creates the path map and the property set on first use; adding a value that is
            // already there leaves the set unchanged.
            val map = filterMap.getOrPut(path) { HashMap() }
            val values = map.getOrPut(property) { HashSet() }
            values.add(value)
            GLog.d(TAG, 5) {
                "addFilter path:$path property:$property value:$value set:$values"
            }
        }
    }

    /**
     * 移除指定过滤条件
     * @param path 路径
     * @param property 过滤属性类型
     * @param value 要删除的过滤属性值
     */
    @JvmStatic
    fun removeFilter(path: String, property: DataFilterProperty, value: Int) {
        synchronized(filterMap) {
            // A set emptied here stays in the map; getAllFilters skips it.
            filterMap[path]?.get(property)?.remove(value)
            GLog.d(TAG, 5) {
                "removeFilter path:$path property:$property value:$value"
            }
        }
    }

    /**
     * 获取所有过滤条件
     * @param albumPath 相册路径
     * @return 返回包含所有过滤条件的Map副本，key为过滤属性类型，value为对应的过滤值集合
     * @return 如果albumPath对应的过滤条件为空，则返回空的Map
     */
    @JvmStatic
    fun getAllFilters(albumPath: String): Map<DataFilterProperty, Set<Int>> {
        val result = HashMap<DataFilterProperty, Set<Int>>()
        synchronized(filterMap) {
            // Only non-empty sets are copied. A path whose values were all removed yields an empty
            // map, which the manager converts to an empty string.
            filterMap[albumPath]?.entries?.forEach { (property, values) ->
                // 返回集合的副本
                if (values.isNotEmpty()) {
                    result[property] = HashSet(values)
                }
            }
        }
        GLog.d(TAG, 5) {
            "getAllFilters path:$albumPath size:${result.size} result.entries:$result"
        }
        return result
    }

    // key为目录名称, value为过滤条件的map，key为过滤属性类型，value为过滤值集合
    private val filterMap = HashMap<String, HashMap<DataFilterProperty, MutableSet<Int>>>()

}
