/*
 * Builds the request body as a list of group entries, each of which can be narrowed to modules and
 * variable names. The overloads taking a GroupReq or a single group name append to the list; the
 * other overloads clear it first and replace its contents.
 */
package com.oplus.gallery.basebiz.helper.variablerequest

import com.google.gson.annotations.SerializedName

class GroupRequestParam {
    @SerializedName("varRequestList")
    val varRequestList = arrayListOf<GroupReq>()

    /**
     * Appends the entry as given and keeps any earlier entries.
     */
    fun add(varReqVO: GroupReq) {
        varRequestList.add(varReqVO)
    }

    fun add(groupName: String, type: Int?) {
        val groupReq = GroupReq()
        groupReq.groupName = groupName
        groupReq.type = type
        varRequestList.add(groupReq)
    }

    /**
     * Replaces the list with one entry per name, all sharing the same type; an empty groupNames
     * leaves the list empty.
     */
    fun add(groupNames: ArrayList<String>, type: Int?) {
        varRequestList.clear()
        for (groupName in groupNames) {
            val groupReq = GroupReq()
            groupReq.groupName = groupName
            groupReq.type = type
            varRequestList.add(groupReq)
        }
    }

    /**
     * Replaces the list with one group that holds a single module; a null varNames stays null in
     * that module.
     */
    fun add(groupName: String, moduleName: String, varNames: ArrayList<String>?, type: Int?) {
        varRequestList.clear()
        val groupReq = GroupReq()
        groupReq.groupName = groupName
        groupReq.type = type
        groupReq.moduleReqs = arrayListOf()
        val moduleReq = ModuleReq()
        moduleReq.moduleName = moduleName
        moduleReq.varNames = varNames
        groupReq.moduleReqs!!.add(moduleReq)
        varRequestList.add(groupReq)
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to moduleNames show up in
     * this request.
     */
    fun add(groupName: String, moduleNames: ArrayList<ModuleReq>, type: Int?) {
        varRequestList.clear()
        val groupReq = GroupReq()
        groupReq.groupName = groupName
        groupReq.type = type
        groupReq.moduleReqs = moduleNames
        varRequestList.add(groupReq)
    }

    class GroupReq {
        @SerializedName("groupName")
        var groupName: String? = null

        @SerializedName("moduleReqs")
        var moduleReqs: ArrayList<ModuleReq>? = null

        @SerializedName("type")
        var type: Int? = null
    }

    class ModuleReq {
        @SerializedName("moduleName")
        var moduleName: String? = null

        @SerializedName("varNames")
        var varNames: ArrayList<String>? = null
    }
}
