/*
 * Gson-mapped model of a grouped cloud-parameter response, in which a list of groups holds modules
 * and each module holds variables. Lookups go from group by name to module by name to variable by
 * its desc field, and each step returns null when a list is missing or nothing matches. getValue
 * converts the found variable's string according to its numeric type code. The companion constants
 * also supply the key prefix, the separator and the type names that CloudParamConfig uses for
 * stored keys.
 */
package com.oplus.gallery.business_lib.http.cloudparameter.base

import com.google.gson.annotations.SerializedName

class GroupResponseBean {
    @SerializedName("groups")
    private var groups: ArrayList<Group>? = null

    fun getGroups(): ArrayList<Group>? {
        return groups
    }

    /**
     * Returns the first group with this name, or null when groups is null or no name matches.
     */
    fun getGroup(groupName: String): Group? {
        groups?.forEach {
            if (it.groupName == groupName) {
                return it
            }
        }

        return null
    }

    fun getModule(groupName: String, moduleName: String): Module? {
        return getGroup(groupName)?.modules?.firstOrNull { it.moduleName == moduleName }
    }

    /**
     * Returns "" when no variable is found; parse exceptions from the conversions are not caught
     * here.
     */
    fun getValue(groupName: String, moduleName: String, variableName: String): Any {
        val variableBean = getVariable(groupName, moduleName, variableName)
        return variableBean?.let {
            when (variableBean.type) {
                VARIABLE_TYPE_SWITCHER -> variableBean.value.toInt()
                VARIABLE_TYPE_NUMBER_RANGE -> {
                    // For example, "0.5-2" becomes [0.5f, 2.0f].
                    val values = variableBean.value.split("-")
                    floatArrayOf(values[0].toFloat(), values[1].toFloat())
                }
                VARIABLE_TYPE_NUMBER -> {
                    variableBean.value.toFloat()
                }
                else -> variableBean.value
            }
        } ?: ""
    }

    fun getVariable(groupName: String, moduleName: String, variableName: String): Variable? {
        return getModule(groupName, moduleName)?.vars?.firstOrNull {
            // Variables are matched on desc, not on id.
            it.desc == variableName
        }
    }

    class Group {
        @SerializedName(value = "status")
        var status = 0

        @SerializedName(value = "groupName")
        var groupName = ""

        @SerializedName(value = "modules")
        var modules: ArrayList<Module>? = null
    }

    class Module {
        @SerializedName(value = "status")
        var status = 0

        @SerializedName(value = "moduleName")
        var moduleName = ""

        @SerializedName(value = "vars")
        var vars: ArrayList<Variable>? = null
    }

    class Variable {
        @SerializedName(value = "status")
        var status = 0

        @SerializedName(value = "id")
        var id: Long = 0

        @SerializedName(value = "desc")
        var desc = ""

        /**
         * The initial value 2 equals the string type code, so a variable whose JSON omits type is
         * returned as its raw string.
         */
        @SerializedName(value = "type")
        var type = 2

        @SerializedName(value = "value")
        var value = ""
    }

    companion object {
        /**
         * Codes 2 and 4 have no branch of their own in getValue and return the raw value.
         */
        private const val VARIABLE_TYPE_SWITCHER = 0
        private const val VARIABLE_TYPE_NUMBER_RANGE = 1
        private const val VARIABLE_TYPE_STRING = 2
        private const val VARIABLE_TYPE_NUMBER = 3
        private const val VARIABLE_TYPE_ANY = 4

        const val STATE_FORBIDDEN = 0
        const val STATE_PUBLISH = 1
        const val ARRAY_SPLIT = ","
        /**
         * Joins the parts of stored keys and also separates the type name from the rest of a
         * variable name.
         */
        const val CONNECT = "_"
        const val SP_KEY_PRE = "pre_"

        /**
         * The only text that CloudParamConfig reads as boolean true.
         */
        const val TRUE = "1"
        const val FALSE = "0"
        const val INT = "int"
        const val BOOLEAN = "boolean"
        const val STRING = "string"
        const val FLOAT = "float"
    }
}
