/*
 * Keeps English label names in three maps from label id to names, shared by all instances through
 * the companion object. addLabelDictionary fills the local or cloud map, pickDictionary copies one
 * of them into the active map and sets the status to 2, and getLabelName reads from the active
 * map. loadStatus goes to 1 through setDictionaryLoading and to 2 on a pick, and
 * isDictionaryUnLoaded checks only for 0.
 */
package com.oplus.gallery.business_lib.model.data.label

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 英文词典操作类
 */
class EnglishLabelDictionary : ILabelDictionary {

    companion object {
        private const val TAG = "EnglishLabelDictionary"

        /**
         * 当前使用的词典
         */
        val activeDictionary = HashMap<Int, MutableList<String>>()

        /**
         * 本地词典
         */
        val localDictionary = HashMap<Int, MutableList<String>>()

        /**
         * 在线词典
         */
        val cloudDictionary = HashMap<Int, MutableList<String>>()

        /**
         * 当前词典加载状态：0 未加载，1 加载中，2 已使用
         */
        var loadStatus = 0
    }

    // 选择要加载的词典
    override fun pickDictionary(useCloudDictionary: Boolean) {
        GLog.d(TAG, "pickDictionary, isUseCloudDictionary is $useCloudDictionary")
        activeDictionary.clear()
        if (useCloudDictionary) {
            // The deep copy keeps the active lists separate from the source maps, so later
            // additions to the cloud or local lists do not reach lookups until the next pick.
            activeDictionary.putAll(deeplyCloneObject(cloudDictionary) as Map<Int, MutableList<String>>)
        } else {
            activeDictionary.putAll(deeplyCloneObject(localDictionary) as Map<Int, MutableList<String>>)
        }
        loadStatus = 2
    }

    // 根据词典加载状态，判断词典是否可用
    override fun isDictionaryUnLoaded(): Boolean {
        GLog.d(TAG, "isDictionaryUnLoaded, curLoadStatus = $loadStatus")
        return loadStatus == 0
    }

    override fun setDictionaryLoading() {
        loadStatus = 1
    }

    override fun addLabelDictionary(id: Int, label: String, extra: String?, moveToFront: Boolean, useCloud: Boolean) {
        // 当前用于更新词典的词典对象
        val dictionaryUsedToBeUpdated = if (useCloud) {
            cloudDictionary
        } else {
            localDictionary
        }
        // A new id starts a one-name list; with moveToFront the name is put at index 0 even if it
        // was absent; otherwise it is appended only when not already present.
        dictionaryUsedToBeUpdated[id].run {
            if (this == null) {
                dictionaryUsedToBeUpdated[id] = mutableListOf(label)
            } else if (moveToFront) {
                this.remove(label)
                this.add(0, label)
            } else if (!this.contains(label)) {
                this.add(label)
            }
        }
    }

    override fun getLabelName(id: Int): String? {
        // The first name in the list is the one returned; an unknown id or an empty list gives
        // null.
        activeDictionary[id]?.run {
            if (isNotEmpty()) {
                return this[0]
            }
        }
        return null
    }
}
