/*
 * Registers the isArrIntersects SQL function on a database and builds SQL fragments that call it.
 * Registration is skipped unless the API level check reports Android S or lower. One lazily
 * created map backs both getFuncMap and cache.
 */
package com.oplus.gallery.foundation.database.util

import android.database.sqlite.SQLiteDatabase
import com.oplus.aiunit.vision.CustomFuncMatchOperator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

/**
 * 缓存数据库自定义函数管理器
 */
internal object CacheDBCustomFuncManager {

    private const val TAG = "CacheDBCustomFuncManager"

    const val SQL_CUSTOM_FUNC_RETURN_TRUE = "'1'"
    const val CONTENT_SEPARATOR = "_,_"

    private val funcCache = lazy { mutableMapOf<String, List<String>>() }

    /**
     * Returns the same instance as cache, so entries added through cache show up here.
     */
    fun getFuncMap(): Map<String, List<String>> = funcCache.value

    /** The parsed-list cache the isArrIntersects function fills (CustomFuncMatchOperator). */
    val cache: MutableMap<String, List<String>>
        get() = funcCache.value

    //添加自定义方法
    fun addCustomFunction(db: SQLiteDatabase) {
        if (!isUseCustomFuncForSqlJson()) {
            return
        }

        GLog.d(TAG) { "addCustomFunction: isArrIntersects" }

        // The function receives one argument: invokeArrayIntersectsIgnoreCase joins the column and
        // the input with '_:_'. For example, (tags, 'x') yields isArrIntersects(tags||'_:_'||'x').
        db.setCustomScalarFunction("isArrIntersects", CustomFuncMatchOperator)
    }

    /**
     * 数据库json判断是否存在
     *
     * @param jsonArrFromTable 存在于数据库的json列表
     * @param arrayTextInput 查询的条件列表
     *
     * @return 调用自定义函数的sql片段
     */
    fun invokeArrayIntersectsIgnoreCase(jsonArrFromTable: String, arrayTextInput: String): String =
        "isArrIntersects($jsonArrFromTable||'_:_'||$arrayTextInput)"

    //是否在Android S及以下的系统使用自定义sql函数实现对json的查询
    fun isUseCustomFuncForSqlJson(): Boolean = ApiLevelUtil.isAtMostAndroidS()

}
