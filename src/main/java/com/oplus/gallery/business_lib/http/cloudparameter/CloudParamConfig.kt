/*
 * Reads cloud-control parameters stored as strings in one shared-preferences file, and deletes
 * them by group, module or variable. Every key has the shape built by getSPKey: a prefix, then
 * group, module and variable joined by the separator from GroupResponseBean. getDefaultGroupValue
 * reads one key and converts its text according to the first segment of the variable name.
 * clearConfig scans all keys in the same file and removes those under a derived prefix, so both
 * methods only find entries written with this exact key shape.
 */
package com.oplus.gallery.business_lib.http.cloudparameter

import android.text.TextUtils

import com.oplus.gallery.business_lib.http.cloudparameter.base.GroupResponseBean
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * CloudParamConfig 云控配置类
 * 读取和清理本地存储的云控参数
 */
object CloudParamConfig {
    private const val TAG = "CloudParamConfig"

    const val GROUP_CLOUD_SERVICE = "cloud_service"
    const val DEFAULT_GROUP_NAME = "group_public"

    const val CLOUD_PARAM_STORAGE = "pref_cloud_param_storage"

    // 按变量名前缀（int/boolean/float）转换类型后返回对应的云控值，转换失败时返回原字符串
    fun getDefaultGroupValue(
        module: String,
        variable: String,
        defaultValue: String = "",
        group: String = DEFAULT_GROUP_NAME
    ): Any {
        // For example, group "group_public", module "m" and variable "int_max" give the key
        // "pre_group_public_m_int_max".
        val key = getSPKey(group, module, variable)
        val value = SPUtils.getString(ContextGetter.context, CLOUD_PARAM_STORAGE, key, defaultValue) ?: ""
        if (GProperty.DEBUG_FUNCTION_VARIABLE) {
            GLog.d(TAG, "getValue, key=$key, value=$value")
        }
        // An empty stored value returns "" even for int, boolean or float variables, so callers
        // can get a String back where they expect another type.
        if (TextUtils.isEmpty(value)) {
            return ""
        }
        // The type is the text before the first "_": "int_max" gives "int", while a name without
        // "_" yields itself and falls through to the raw string.
        val type = variable.split(GroupResponseBean.CONNECT)[0]
        return try {
            when (type) {
                // Parsing through Double accepts "3.0" as well as "3", and truncates "3.7" to 3.
                GroupResponseBean.INT -> value.toDouble().toInt()
                // Only the exact text "1" is true; "true" or "0" both give false.
                GroupResponseBean.BOOLEAN -> (value == GroupResponseBean.TRUE)
                GroupResponseBean.FLOAT -> value.toFloat()
                else -> value
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "getValue. $e")
            value
        }
    }

    /**
     * A null or empty group removes nothing.
     */
    fun clearConfig(groupName: String?, moduleName: String? = null, variableName: String? = null) {
        GLog.d(TAG, "clearConfig, group=$groupName, module=$moduleName, variable=$variableName")
        if (groupName.isNullOrEmpty()) {
            GLog.d(TAG, "clearConfig, group isNullOrEmpty, return")
            return
        }
        // Every stored key under this prefix is removed, narrowed by module and then by
        // variable when given; a variable is matched exactly.
        var keyPrefix: String = "${GroupResponseBean.SP_KEY_PRE}$groupName"

        val newModuleName = moduleName
        if (!newModuleName.isNullOrEmpty()) {
            // A variable name is only appended when a module is given; otherwise it is ignored.
            keyPrefix = "${keyPrefix}_$newModuleName"
            val newVariableName = variableName
            if (!newVariableName.isNullOrEmpty()) {
                keyPrefix = "${keyPrefix}_$newVariableName"
            }
        }

        val exactMatch = !moduleName.isNullOrEmpty() && !variableName.isNullOrEmpty()
        val sp = SPUtils.getSp(ContextGetter.context, CLOUD_PARAM_STORAGE)
        val editor = sp.edit()
        val keys = arrayListOf<String>()
        // Matching keys are collected first; removals are queued on the editor and only take
        // effect at apply().
        for (key in sp.all.keys) {
            // With group "g" and module "m" the prefix is "pre_g_m": this removes "pre_g_m" and
            // "pre_g_m_x" but not "pre_g_mx", because the separator is required after the prefix.
            if ((key == keyPrefix) || (!exactMatch && key.startsWith("$keyPrefix${GroupResponseBean.CONNECT}"))) {
                keys.add(key)
            }
        }

        for (key in keys) {
            GLog.d(TAG, "clearConfig, clean key=$key")
            editor.remove(key)
        }

        editor.apply()
    }

    fun getSPKey(group: String, module: String, variable: String): String {
        return "${GroupResponseBean.SP_KEY_PRE}${group}${GroupResponseBean.CONNECT}${module}${GroupResponseBean.CONNECT}${variable}"
    }
}
